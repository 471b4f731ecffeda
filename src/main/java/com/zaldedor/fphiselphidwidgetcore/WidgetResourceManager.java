/*
 * Opens a widget bundle, a zip stored in the app's assets, and answers layout, text, color and
 * media lookups from it. The constructor copies the asset into a ZipFile, parses widget.xml into a
 * DOM, records the density folders and translation files the zip holds, and loads one strings
 * file. Text lookups go through getValueFromPath, which caches each result by its
 * "screen/node/attr" path in _widgetSetup and fills in placeholders. Images, fonts and videos are
 * read from "resources/<N>dpi/" folders and cached in their own maps. After cleanup, getters that
 * use the cleared maps fail.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WidgetResourceManager
{
    private HashMap<String, String> _widgetSetup;
    /**
     * Maps a language key to its zip entry. For example "strings/strings.es.xml" becomes
     * ".es.xml", then ".es.", then the key "es".
     */
    private HashMap<String, String> _widgetAvailableTranslations;
    private HashMap<String, Bitmap> _widgetBitmaps;
    private HashMap<String, Typeface> _widgetFonts;
    private HashMap<String, String> _widgetVideos;
    private HashMap<String, String> _widgetInfo;
    /**
     * Fills the ($LANG) placeholder. It is set at the end of GetAllResources and may be "" when no
     * translation matched.
     */
    private String configuredLanguage;

    /**
     * Locale.toString form, such as "es_ES". _language holds only the language part, such as "es".
     */
    private String _locale;
    private String _language;
    private Document _XMLDoc;
    private Document _XMLL10n;

    /**
     * Used only to pick one of several comma-separated videos.
     */
    private Random _rnd = new Random();

    /**
     * Assigned only when the asset opens in GetAllResources; isInitialized reports exactly that.
     */
    private InputStream _is = null;
    private String _forcedLanguage = "";

    /**
     * Builds the ZipFile before GetAllResources because that method reads every entry from it. A
     * copy or open failure in getFileFromAssets surfaces here as a RuntimeException.
     */
    public WidgetResourceManager(String ResourcePath, String forcedLanguage, Context context)
    {
        _resourcePath = ResourcePath;
        _resourcesFile = getFileFromAssets(context, ResourcePath);
        Locale c = java.util.Locale.getDefault();
        _locale = c.toString();
        _language = c.getLanguage();

        _forcedLanguage = forcedLanguage;

        _widgetSetup = new HashMap<String, String>();
        _widgetAvailableTranslations = new HashMap<String, String>();
        _widgetBitmaps = new HashMap<String, Bitmap>();
        _widgetFonts = new HashMap<String, Typeface>();
        _widgetVideos = new HashMap<String, String>();
        _widgetInfo = new HashMap<String, String>();

        // -1 marks empty slots. The DPI searches skip them by testing "> 0" or "< 0".
        Arrays.fill(_DPIs, -1);

        // Kept as a float so getScaleImageBasedOnDensity divides in floating point.
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        GetAllResources(context);
    }

    /**
     * Runs once, from the constructor. It parses widget.xml first, then scans the entries for
     * density folders and strings files, then picks _DPI, _DPIResources and the language.
     */
    private void GetAllResources(Context context)
    {
        System.nanoTime();

        try {
            // The asset is opened only to check that it exists. On failure a toast is shown and
            // the method returns, leaving _is null, no DOM loaded and both density fields at 0.
            _is = context.getAssets().open(_resourcePath);
            _is.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "File '" + _resourcePath + "' not found.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            readWidgetXMLinDOM(_resourcesFile.getInputStream(_resourcesFile.getEntry("widget.xml")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Enumeration enumEntries = _resourcesFile.entries();

        int _DPIsIterator = 0;
        while (enumEntries.hasMoreElements())
        {
            ZipEntry zipEntry = ((ZipEntry)enumEntries.nextElement());
            String name = zipEntry.getName();

            // Skips macOS metadata copies that some zip tools add.
            if (name.contains("__MACOSX"))
                continue;

            // Matches directory entries only. "resources/320dpi/" becomes "/320dpi/", then
            // "/320/", then "320". The next free slot is used, so at most 20 folders fit.
            if (name.startsWith("resources/") && name.endsWith("dpi/"))
            {
                name = name.replace("resources", "");
                name = name.replace("dpi","");
                name = name.replace("/","");
                _DPIs[_DPIsIterator++] = Integer.parseInt(name);
            }

            if (name.startsWith("strings/strings.") && name.endsWith(".xml"))
            {
                String key = name.replace("strings/strings", "");
                key = key.replace("xml", "");
                key = key.replace(".", "");

                _widgetAvailableTranslations.put(key, name);
            }
        }

        int currentDPI = context.getResources().getDisplayMetrics().densityDpi;
        // Prefers the larger folder when the device falls between two. With folders 240 and 480
        // and a 320 device, closest gives 240 and closest-at-or-above gives 480, so _DPI is 480.
        _DPI = Math.max(getClosestDPIAvailable(currentDPI), getGreatestClosestDPIAvailable(currentDPI));
        // The nearest folder to 0 is the smallest one. Fonts and videos are read only from that
        // folder.
        _DPIResources = getClosestDPIAvailable(0);

        // Configurar el lenguaje que se utilizará
        String _configuredLanguage = "";
        // Priority is the forced language, then the full locale such as "es_ES", then the bare
        // language such as "es".
        if (_forcedLanguage != null && !_forcedLanguage.equals("") && _widgetAvailableTranslations.containsKey(_forcedLanguage))
            _configuredLanguage = _forcedLanguage;
        else
        if (_widgetAvailableTranslations.containsKey(_locale))
            _configuredLanguage = _locale;
        else
        if (_widgetAvailableTranslations.containsKey(_language))
            _configuredLanguage = _language;

        configuredLanguage = _configuredLanguage;
        // With no match the key stays "", so this is null unless some entry's key came out empty.
        // In that case _XMLL10n stays null and translate returns its input.
        String stringsFile = _widgetAvailableTranslations.get(_configuredLanguage);

        try {
            if (stringsFile != null)
                readLocalizedStringsInDOM(_resourcesFile.getInputStream(_resourcesFile.getEntry(stringsFile)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void cleanup()
    {
        // Getters that use these maps fail after this call. _widgetInfo is left as it is and the
        // zip file is closed.
        _widgetAvailableTranslations=null;
        _widgetBitmaps=null;
        _widgetFonts=null;
        _widgetSetup=null;
        _widgetVideos=null;
        _XMLDoc=null;
        _XMLL10n=null;

        _forcedLanguage=null;
        _language=null;
        _locale=null;
        _resourcePath=null;

        try { if (_resourcesFile != null) _resourcesFile.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * True only once the asset has opened. It says nothing about whether widget.xml parsed.
     */
    public boolean isInitialized()
    {
        return _is != null;
    }

    /**
     * Of these keys, only "DocumentType" is read in this class, to fill ($DT). Set it before the
     * first lookup that needs it.
     */
    public void setWidgetInfoParam(String key, String value)
    {
        _widgetInfo.put(key, value);
    }

    /**
     * Returns one map per direct child element of the screen, in document order, holding its tag
     * name, its id and its mode if present. Results are not cached. The screen must resolve and
     * every child element must carry an id. An empty id gives an empty list.
     */
    public List<HashMap<String, Object>> getElements(String screen_id)
    {
        List<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
        if (!screen_id.equals(""))
        {
            Node node = _XMLDoc.getElementById(screen_id);
            for (int i = 0; i < node.getChildNodes().getLength(); i++)
            {
                Node item = node.getChildNodes().item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE)
                {
                    HashMap<String, Object> d = new HashMap<String, Object>();
                    d.put("type", item.getNodeName());
                    d.put("id", item.getAttributes().getNamedItem("id").getNodeValue());
                    if (item.getAttributes().getNamedItem("mode") !=null)
                        d.put("mode", item.getAttributes().getNamedItem("mode").getNodeValue());

                    ret.add(d);
                }
            }
        }

        return ret;
    }

    /**
     * The sentence is used as a bare id, so getValueFromResourcePath returns that element's text
     * with placeholders filled in. An unknown id or empty text returns the sentence itself. The
     * cache is shared with widget.xml lookups, so equal path strings share one entry.
     */
    public String translate(String sentence)
    {
        if (sentence == null) return null;
        if (sentence.equals("")) return sentence;
        if (_XMLL10n == null) return sentence;

        String path = sentence;
        String ret = getValueFromPath(_XMLL10n, path);
        if (ret == null || ret.equals(""))
            ret = path;

        return ret;
    }

    public Bitmap getImage(String ResourceImage)
    {
        return getImage(ResourceImage, true);
    }

    public Bitmap getImage(String ResourceImage, boolean scalable)
    {
        if (ResourceImage == null || ResourceImage.equals("")) return null;

        // The "?unscaled" suffix exists only in this cache key and is never looked up in the zip.
        String path = "resources/" + _DPI + "dpi/" + ResourceImage + (scalable ? "" : "?unscaled");
        // The key keeps scaled and unscaled requests apart and uses _DPI even when the file came
        // from another folder. So the first request for a name and flag decides what later calls
        // get, including a cached null.
        if (_widgetBitmaps.containsKey(path))
            return _widgetBitmaps.get(path);

        Bitmap bitmap = getResourceImage(ResourceImage, scalable);
        _widgetBitmaps.put(path, bitmap);
        return bitmap;
    }

    public String getNodeType(String screenId, String nodeId)
    {
        // Reads the node's "content_type" attribute.
        return getValueFromPath(_XMLDoc, createPath(screenId, nodeId, "content_type"));
    }

    public String getResourceId(String screenId, String nodeId, String attr)
    {
        return getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));
    }

    public String getString(String screenId, String nodeId, String attr)
    {
        return getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));
    }

    public float getFloat(String screenId, String nodeId, String attr)
    {
        // The attribute must exist and be numeric; otherwise Float.parseFloat throws.
        return Float.parseFloat(getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr)));
    }

    public float getFloatOrDefault(String screenId, String nodeId, String attr, float defaultf)
    {
        String ret = getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));

        float fret = defaultf;
        // Only a missing attribute yields the default. A present but non-numeric value still
        // throws NumberFormatException.
        if (ret != null)
            fret = Float.parseFloat(ret);

        return fret;
    }

    public String getTextId(String screenId, String nodeId, String attr)
    {
        return getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));
    }

    public Typeface getFont(Context context, String resourceName)
    {
        if (resourceName == null || resourceName.equals("")) return null;

        // The key uses the same folder getResourceFont reads from. A failed load caches null, so
        // it is not retried.
        String path = "resources/" + _DPIResources + "dpi/" + resourceName;
        if (_widgetFonts.containsKey(path))
            return _widgetFonts.get(path);

        Typeface typeface = getResourceFont(context, resourceName);
        _widgetFonts.put(path, typeface);

        return typeface;
    }

    public String getVideoPath(Context context, String videoName)
    {
        if (videoName.equals("")) return "";

        // Several comma-separated videos: pick one at random
        String[] videoSegments = videoName.split(",");
        // "a.mp4, b.mp4" splits into two, so an index from 0 to 1 is drawn and the pick is
        // trimmed. A single name is used untrimmed.
        if (videoSegments.length >= 2)
            videoName = videoSegments[getUniformRandomNumber(0, videoSegments.length - 1)].trim();

        // Each distinct pick gets its own cache entry, so later calls still choose at random among
        // already copied files.
        String path = "resources/" + _DPIResources + "dpi/" + videoName;

        if (_widgetVideos.containsKey(path))
            return _widgetVideos.get(path);

        String temPath = getResourceVideoPath(context, videoName);
        _widgetVideos.put(path, temPath);

        return temPath;
    }

    public int getSetupColor(String screenId, String nodeId, String attr)
    {
        int ret = 0;

        // The attribute must exist, since its length is read next.
        String ColorCode = getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));

        // Only "#RRGGBB" or "#RRGGBBAA" are parsed. Any other length gives a fixed fallback color,
        // and bad hex digits make Color.parseColor throw.
        if (ColorCode.length() == 7 || ColorCode.length() == 9)
        {
            // #RRGGBBAA -> #AARRGGBB
            if (ColorCode.length() > 7)
                ColorCode =  "#" + ColorCode.substring(7, 9) + ColorCode.substring(1, 7);

            ret = Color.parseColor(ColorCode);
        }
        else
            ret = 0xFFFF00FF;

        return ret;
    }

    public boolean isAttribute(String screenId, String nodeId, String attr)
    {
        return getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr)) != null;
    }

    public int getAlign(String screenId, String nodeId, String attr)
    {
        String align = getValueFromPath(_XMLDoc, createPath(screenId, nodeId, attr));

        int gravity = Gravity.CENTER;
        // Matching is case sensitive. A missing or unrecognized value leaves CENTER.
        switch (align == null ? "" : align)
        {
            case "LEFT":
                gravity = Gravity.LEFT;
                break;
            case "RIGHT":
                gravity = Gravity.RIGHT;
                break;
            case "TOP":
                gravity = Gravity.TOP;
                break;
            case "BOTTOM":
                gravity = Gravity.BOTTOM;
                break;
            case "CENTER":
                gravity = Gravity.CENTER;
                break;
        }

        return gravity;
    }

    public int getVersion()
    {
        // createPath gives "config//version"; split yields "config", "" and "version", so parts[2]
        // is the attribute name.
        String version = getValueFromPath(_XMLDoc, createPath("config", "", "version"));
        if (version == null) return 100;
        String[] parts = version.split("\\.");

        if (parts.length != 2) return 100;

        // "1.2" gives 102 and "2.15" gives 215. No value, or any value without exactly one dot,
        // gives 100.
        return Integer.parseInt(parts[0])*100 + Integer.parseInt(parts[1]);
    }

    /**
     * Asset name of the zip, also used in the not-found toast.
     */
    private String _resourcePath;
    /**
     * Open for the manager's lifetime. Every resource read goes through it until cleanup closes
     * it.
     */
    private ZipFile _resourcesFile;

    /**
     * Target folder for images. getBestDPIAvailableForResource may fall back to another folder for
     * each file.
     */
    private int _DPI;
    private int _DPIResources;
    /**
     * Folder densities in zip order, with unused slots at -1.
     */
    private int[] _DPIs = new int[20];

    private String createPath(String screenId, String nodeId, String attr)
    {
        // ("main", "logo", "src") gives "main/logo/src".
        return screenId + "/" + nodeId + "/" + attr;
    }

    private float densityDpi;
    /**
     * Scales from the source folder's density, rounded down to a multiple of 20, to the device
     * density. A 480 device loading from the 320 folder gets 480/320 = 1.5. A folder of 213 counts
     * as 200, giving 2.4.
     */
    private float getScaleImageBasedOnDensity(int currentDPI)
    {
        int standardDPI = 20 * (currentDPI / 20);
        return densityDpi / standardDPI;
    }

    /**
     * Maps the display density to a bucket, then divides by the folder density. A density of 2.625
     * becomes 3.0, so a 480 folder gives 3.0*160/480 = 1.0. Densities of 4.5 and above use
     * getScaleImageBasedOnDensity instead.
     */
    private float getStandardScaleImageBasedOnDensity(Context context, int currentDPI)
    {
        float density = context.getResources().getDisplayMetrics().density;
        float scaleValue = 0.0f;

        if (density < 0.87f) scaleValue = 0.75f;
        else if (density < 1.25f) scaleValue = 1.0f;
        else if (density < 1.75f) scaleValue = 1.5f;
        else if (density < 2.50f) scaleValue = 2.0f;
        else if (density < 3.50f) scaleValue = 3.0f;
        else if (density < 4.50f) scaleValue = 4.0f;
        else return getScaleImageBasedOnDensity(currentDPI);

        return scaleValue * 160 / currentDPI;
    }

    /**
     * Caches every lookup by its path, for both documents, including null results, so a missing
     * value is looked up only once. Placeholders are substituted on the first lookup. A later
     * setWidgetInfoParam does not change values already cached; a re-parse through the String
     * overloads drops them.
     */
    private String getValueFromPath(Document XMLDoc, String path)
    {
        if (_widgetSetup.containsKey(path))
            return _widgetSetup.get(path);

        String ret = null;
        ret = getValueFromResourcePath(XMLDoc, path);
        // Only non-null values are transformed. The null is still cached on the next line, and
        // containsKey tells it apart from an unseen path.
        if (ret != null)
            ret = transformResourceName(ret);

        _widgetSetup.put(path, ret);

        return ret;
    }

    private String transformResourceName(String ResourceName)
    {
        // Without a DocumentType value, "($DT)" stays in the text unchanged.
        String DocumentType = _widgetInfo.get("DocumentType");
        if (DocumentType != null)
            if (ResourceName.contains("($DT)"))
                ResourceName = ResourceName.replace("($DT)", DocumentType);

        if (ResourceName.contains("($LANG)"))
            ResourceName = ResourceName.replace("($LANG)", configuredLanguage);

        return ResourceName;
    }

    /**
     * Paths are "screen/node/attr" for a node attribute, a bare "id" for an element's text (as
     * translate uses), and "config//attr" for an attribute of the first zaldedor-widget-conf
     * element. getElementById only finds attributes the document declares as ID type.
     */
    private String getValueFromResourcePath(Document XMLDoc, String path)
    {
        String ret = null;

        String[] parts = path.split("/");

        if (parts[0].equals("config")) {
            // The configuration element must exist, since item(0) is dereferenced directly.
            NamedNodeMap attr = XMLDoc.getElementsByTagName("zaldedor-widget-conf").item(0).getAttributes();
            Node attr2 = attr.getNamedItem(parts[2]);

            if (attr2 != null)
                ret = attr2.getNodeValue();
        } else {
            Node root = XMLDoc.getElementById(parts[0]);
            if (root != null) {
                if (parts.length == 1) {
                    ret = root.getTextContent();
                } else {
                    // Walks only the direct children of the screen element. Text nodes have no
                    // attributes and are skipped. Every child with attributes must carry an id.
                    Node item = root.getFirstChild();
                    while (item != null) {
                        if (item.hasAttributes()) {
                            Node id = item.getAttributes().getNamedItem("id");
                            if (id.getNodeValue().equals(parts[1])) {
                                NamedNodeMap attributes = item.getAttributes();
                                if (attributes != null) {
                                    Node nodeAttr = attributes.getNamedItem(parts[2]);
                                    if (nodeAttr != null)
                                        ret = nodeAttr.getNodeValue();
                                }

                                // The first child with a matching id ends the search, even when it
                                // lacks the requested attribute.
                                break;
                            }
                        }

                        item = item.getNextSibling();
                    }
                }
            }
        }

        return ret;
    }

    private void readWidgetXMLinDOM(InputStream is)
    {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        try{
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // Wrapping the stream in a UTF-8 reader makes the parser use UTF-8 whatever the XML
            // declaration says. On a parse error the exception is printed and _XMLDoc keeps its
            // previous value, null at first.
            _XMLDoc = builder.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
        }catch(ParserConfigurationException ex){
            ex.printStackTrace();
        }
        catch(SAXException e){
            e.printStackTrace();
        }
        catch(IOException ioe){
            ioe.printStackTrace();
        }

        return;
    }

    /**
     * Replaces the setup document. Values already cached from the old one are dropped.
     */
    public void readWidgetXMLinDOM(String str)
    {
        _widgetSetup.clear();
        // The string is encoded to UTF-8 bytes and decoded back as UTF-8 by the parser.
        readWidgetXMLinDOM(new ByteArrayInputStream(str.getBytes(Charset.forName("UTF-8"))));
    }

    public void readLocalizedStringsInDOM(String str)
    {
        // The shared cache is cleared, so widget.xml lookups are recomputed too.
        _widgetSetup.clear();
        readLocalizedStringsInDOM(new ByteArrayInputStream(str.getBytes(Charset.forName("UTF-8"))));
    }

    private void readLocalizedStringsInDOM(InputStream is)
    {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        try{
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // Behaves like the widget.xml parser. A failure leaves _XMLL10n unchanged, so
            // translate keeps using the previous strings or passes text through.
            _XMLL10n = builder.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
        }catch(ParserConfigurationException ex){
            ex.printStackTrace();
        }
        catch(SAXException e){
            e.printStackTrace();
        }
        catch(IOException ioe){
            ioe.printStackTrace();
        }

        return;
    }

    /**
     * Removes the whole cache directory, the directory itself included, and ignores any exception.
     */
    private static void deleteDeviceCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that fails, leaving the rest. A
     * null or nonexistent path returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if(!success)
                    return false;
            }

            return dir.delete();
        } else if(dir!= null && dir.isFile())
            return dir.delete();
        else
            return false;
    }

    private ZipFile getFileFromAssets(Context context, String fileName)
    {
        InputStream is;

        ZipFile zipFile = null;

        // The cache file name is a fixed prefix plus the asset name. mkdirs creates the parent
        // folders an asset name with subfolders needs.
        File temporalFile = new File(context.getCacheDir(), "zaldedor-widget-"+fileName);
        try {
            temporalFile.getParentFile().mkdirs();
            is = context.getAssets().open(fileName);
            // Reads the whole asset in one call, using available() as its size.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Write the bytes in the temporary file
            FileOutputStream fos = new FileOutputStream(temporalFile);
            fos.write(buffer);
            fos.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        try {
            zipFile = new ZipFile(temporalFile);
            // The ZipFile is already open, so on Android's Linux file system its entries stay
            // readable after the directory entry is removed.
            temporalFile.delete();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return zipFile;
    }

    /**
     * Returns the folder nearest to DPI. Ties keep the earlier slot because the comparison is
     * strict. With no folders, slot 0 is returned, which holds -1.
     */
    private int getClosestDPIAvailable(int DPI)
    {
        int minimumOffset = Integer.MAX_VALUE;
        int closestDPI = 0;
        for(int i = 0; i< _DPIs.length; i++)
        {
            if (_DPIs[i] > 0) {
                int dpiOffset = Math.abs(DPI - _DPIs[i]);
                if (dpiOffset < minimumOffset) {
                    minimumOffset = dpiOffset;
                    closestDPI = i;
                }
            }
        }
        return _DPIs[closestDPI];
    }

    /**
     * Considers only folders at or above DPI. When none qualify, slot 0 is returned, the first
     * folder found in the zip.
     */
    private int getGreatestClosestDPIAvailable(int DPI)
    {
        int minimumOffset = Integer.MAX_VALUE;
        int closestDPI = 0;
        for(int i = 0; i< _DPIs.length; i++)
        {
            if (_DPIs[i] > 0 && _DPIs[i] >= DPI) {
                int dpiOffset = Math.abs(DPI - _DPIs[i]);
                if (dpiOffset < minimumOffset) {
                    minimumOffset = dpiOffset;
                    closestDPI = i;
                }
            }
        }
        return _DPIs[closestDPI];
    }

    /**
     * Returns _DPI when the file exists there. Otherwise it finds the nearest folder that holds
     * the file, scanning from the last slot down, so on equal distance the later slot wins. If no
     * folder holds it, _DPI is returned and the read that follows fails.
     */
    private int getBestDPIAvailableForResource(String resourceName)
    {
        String path = "resources/" + _DPI + "dpi/" + resourceName;
        ZipEntry entry = _resourcesFile.getEntry(path);

        if (entry != null)
            return _DPI;

        int minimumOffset = Integer.MAX_VALUE;
        int closestDPI = -1;
        for(int i = _DPIs.length-1; i>= 0; i--)
        {
            if (_DPIs[i] < 0) continue;

            path = "resources/" + _DPIs[i] + "dpi/" + resourceName;
            entry = _resourcesFile.getEntry(path);

            if (entry == null) continue;

            int dpiOffset = Math.abs(_DPIs[i] - _DPI);
            if (dpiOffset < minimumOffset) {
                minimumOffset = dpiOffset;
                closestDPI = i;
            }
        }

        if (closestDPI == -1) {
            String message = "No available DPI for resource '"+resourceName+"'";
            return _DPI;
        }

        return _DPIs[closestDPI];
    }

    /**
     * Reads only from the _DPIResources folder. A missing entry ends in null, through either the
     * catch or the null check.
     */
    public Typeface getResourceFont(Context context, String resourceName)
    {
        Typeface ret = null;

        String path = "resources/" + _DPIResources + "dpi/" + resourceName;
        InputStream is;

        try {
            ZipEntry entry = _resourcesFile.getEntry(path);
            is = _resourcesFile.getInputStream(entry);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        if (is == null)
        {
            String message = "File '"+path+"' not found";
            return null;
        }

        // Typeface.createFromFile needs a file path, so the entry is copied to "tmp-<name>" in the
        // cache, loaded and then deleted.
        String fileTempPath = context.getCacheDir() + "/tmp-" + resourceName;

        try {
            byte[] buff = new byte[128 * 1024];
            int n;
            BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(fileTempPath));
            // Copies in 128 KB chunks until read returns 0 or -1.
            while ((n = is.read(buff, 0, buff.length)) > 0) {
                bufOut.write(buff, 0, n);
            }
            bufOut.close();
            is.close();

            ret = Typeface.createFromFile(fileTempPath);
            File temGif = new File(fileTempPath);
            temGif.delete();
            temGif = null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String message = "File '"+path+"' loaded";

        return ret;
    }

    public Bitmap getResourceImage(String resourceName, boolean scalable)
    {
        Bitmap ret = null;

        // The folder is chosen per file, so different images may come from different densities.
        int bestDPIForResource = getBestDPIAvailableForResource(resourceName);
        String path = "resources/" + bestDPIForResource + "dpi/" + resourceName;
        InputStream is;

        try {
            ZipEntry entry = _resourcesFile.getEntry(path);
            is = _resourcesFile.getInputStream(entry);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        if (is == null)
        {
            String message = "File '"+path+"' not found";
            return null;
        }

        // BitmapFactory.decodeStream returns null for data it cannot decode, which the next check
        // turns into a null result.
        ret = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException e) { e.printStackTrace(); }

        if (ret == null)
        {
            String message = "Error decoding '"+path+"' file";
            return null;
        }

        // The scale is relative to the folder the file came from. An image from the 320 folder on
        // a 480 device is enlarged 1.5x, and unscaled requests keep the file's pixel size.
        if (scalable) {
            float scaleImage = getScaleImageBasedOnDensity(bestDPIForResource);
            int newX = (int)(ret.getWidth() * scaleImage);
            int newY = (int)(ret.getHeight() * scaleImage);

            // Skips creating a new bitmap when the truncated size is unchanged, as with a scale of
            // 1.0.
            if (ret.getWidth() != newX || ret.getHeight() != newY)
                ret = Bitmap.createScaledBitmap(ret, (int)(ret.getWidth() * scaleImage), (int)(ret.getHeight() * scaleImage), true);
        }

        String message = "File '"+path+"' loaded";

        return ret;
    }

    public String getResourceVideoPath(Context context, String resourceName)
    {
        String ret = "";

        String path = "resources/" + _DPIResources + "dpi/" + resourceName;
        InputStream is;

       try {
           ZipEntry entry = _resourcesFile.getEntry(path);
           is = _resourcesFile.getInputStream(entry);
       } catch (Exception ex) {
           ex.printStackTrace();
           return "";
       }

        if (is == null)
        {
            String message = "File '"+resourceName+"' not found";
            return "";
        }

        // The copy stays in the cache after return, because the caller gets its path rather than
        // the data.
        String fileTempPath = "/tmp-"+resourceName;
        String absFile = context.getCacheDir() + fileTempPath;

        // Se elimina el anterior
        File temGif = new File(absFile);
        // Any earlier copy of the same name is removed before writing.
        temGif.delete();

        try {
            byte[] buff = new byte[128 * 1024];
            int n;
            BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(absFile));
            while ((n = is.read(buff, 0, buff.length)) > 0) {
                bufOut.write(buff, 0, n);
            }
            bufOut.close();
            is.close();

            // Set only after the full copy. Any failure returns "", which getVideoPath then
            // caches.
            ret = absFile;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        String message = "File '"+path+"' loaded";

        return ret;
    }

    private int getUniformRandomNumber(int from, int to)
    {
        // Both ends are inclusive: (0, 2) draws nextInt(3), giving 0, 1 or 2.
        return (int) ( from + _rnd.nextInt(to-from+1));
    }
}
