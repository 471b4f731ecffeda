/*
 * Loads a widget's setup, translations and media from a zip stored in the app's assets. The
 * constructor copies the asset to the cache directory, opens it as a ZipFile and runs
 * GetAllResources. That method parses widget.xml, records the resources/<n>dpi/ folders and
 * strings files, and picks a display density and a strings file. Public getters join section,
 * subsection and property into a slash path that getValueFromPath resolves against one of the two
 * parsed documents through a shared cache. Images, fonts and videos are read from the density
 * folders on demand, each kind with its own cache, and cleanup closes the zip.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class WidgetResourceManager {

    /**
     * Opened from a cache-dir copy of the asset by getFileFromAssets; set to null by cleanup.
     */
    private ZipFile _resourcesFile;
    private Context _context;

    private String _locale;
    private String _language;
    /**
     * Null or empty lets the device locale decide; a non-empty value with no strings file selects
     * the default file, not the locale.
     */
    private String _forcedLanguage = "";
    /**
     * Key of the strings file chosen in GetAllResources, "" when the default strings.xml or no
     * file was chosen; returned by getLanguage.
     */
    private String _resolved_language = "";

    /**
     * _XMLDoc is the parsed widget.xml; _XMLL10n is the chosen strings file and stays null when
     * none was loaded.
     */
    private Document _XMLDoc, _XMLL10n;
    /**
     * Path-to-value cache used for lookups in both documents, see getValueFromPath.
     */
    private HashMap<String,String> _widgetSetup;
    /**
     * Language key to zip entry name, e.g. "es_ES" to "strings/strings.es_ES.xml"; the key ""
     * stands for strings/strings.xml.
     */
    private HashMap<String,String> _widgetAvailableTranslations;
    private String _resourcePath;
    private Random _rnd = new java.util.Random();
    /**
     * Non-null only after the asset opened in GetAllResources, which closes the stream at once;
     * isInitialized reads this.
     */
    private InputStream _is = null;

    /**
     * Densities of the resources/<n>dpi/ folders in zip entry order; unused slots stay -1 and
     * every density search skips values at or below zero.
     */
    private int[] _DPIs = new int[20];
    /**
     * Folder that images are looked up in first, chosen once from the screen density.
     */
    private int _DPI;
    /**
     * Smallest density folder in the zip; fonts and videos are read only from it.
     */
    private int _DPIResources;

    /**
     * Caches keyed by full entry path; a null result is stored too, so a failed load is not
     * retried.
     */
    private HashMap<String,Bitmap> _widgetBitmaps;
    private HashMap<String,Typeface> _widgetFonts;
    private HashMap<String,String> _widgetVideos;

    /**
     * Constructor clase WidgetResourceManager
     * @param resourcesPath ruta en assets al zip con los recursos
     * @param forcedLanguage idioma forzado (vacío o null para usar el del sistema)
     * @param context Contexto Android
     */
    public WidgetResourceManager(String resourcesPath, String forcedLanguage, Context context) {
        // The context must be set before getFileFromAssets, which copies into its cache directory.
        _context = context;
        _resourcePath = resourcesPath;
        _resourcesFile = getFileFromAssets(resourcesPath);
        Locale locale_def_locale = Locale.getDefault();
        _locale = locale_def_locale.toString();
        _language = locale_def_locale.getLanguage();
        _forcedLanguage = forcedLanguage;
        _widgetSetup = new HashMap<>();
        _widgetAvailableTranslations = new HashMap<>();
        _widgetBitmaps = new HashMap<>();
        _widgetFonts = new HashMap<>();
        _widgetVideos = new HashMap<>();
        // -1 marks empty slots so the density searches can tell them from parsed folder values.
        Arrays.fill(_DPIs, -1);
        // Runs last because it reads the zip, locale and forced language set above.
        GetAllResources();
    }

    /**
     * Reads widget.xml, indexes the density folders and strings files, then picks _DPI,
     * _DPIResources and the strings file. Exceptions are printed, not thrown, so a zip whose
     * widget.xml fails to load leaves _XMLDoc null.
     */
    private void GetAllResources() {

        long startTime   = System.nanoTime();

        // Opens the asset only to set _is for isInitialized; a failure shows a toast and leaves
        // _is null.
        try {
            _is = _context.getAssets().open(_resourcePath);
            _is.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(_context, "File '" + _resourcePath + "' not found.", Toast.LENGTH_LONG).show();
        }

        try {
            // widget.xml is parsed before the entries are scanned; an IOException here is printed
            // and leaves _XMLDoc unset.
            ZipEntry ze = _resourcesFile.getEntry("widget.xml");
            InputStream is = _resourcesFile.getInputStream(ze);
            readWidgetXMLinDOM(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The index i fills _DPIs from slot 0 in entry order.
        Enumeration e = _resourcesFile.entries();
        int i = 0;

        while (e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)e.nextElement();

            String filename = entry.getName();

            // Skips entries under macOS archive metadata folders so they are not taken for density
            // folders or strings files.
            if(filename.contains("__MACOSX"))
                continue;

            // A directory entry like "resources/480dpi/" becomes "/480dpi/", then "/480/", then
            // "480". Only folders with their own directory entry in the zip are found.
            if(filename.startsWith("resources/") && filename.endsWith("dpi/"))
            {
                filename=filename.replace("resources", "");
                filename=filename.replace("dpi", "");
                filename=filename.replace("/", "");

                _DPIs[i++]=Integer.parseInt(filename);
            }

            // "strings/strings.es_ES.xml" becomes ".es_ES.xml", then ".es_ES.", then "es_ES";
            // "strings/strings.xml" becomes the key "".
            if(filename.startsWith("strings/strings.") && filename.endsWith(".xml"))
            {
                filename= filename.replace("strings/strings", "");
                filename=filename.replace("xml", "");
                filename=filename.replace(".", "");

                _widgetAvailableTranslations.put(filename,entry.getName());
            }

        }


        int dpi = _context.getResources().getDisplayMetrics().densityDpi;
        // With folders 160, 320 and 480 and a 350 dpi screen, the closest is 320 and the closest
        // at or above is 480, so 480 is used and its images are later scaled down rather than up.
        _DPI = Math.max(getClosestDPIAvailable(dpi), getGreatestClosestDPIAvailable(dpi));

        // Passing 0 makes the closest folder the smallest positive one.
        _DPIResources = getClosestDPIAvailable(0);

        String selectedLang = "";

        // A forced language without a strings file leaves selectedLang "" and does not fall back
        // to the locale. The locale string, such as "es_ES", is tried before the bare language
        // "es".
        if(_forcedLanguage != null && _forcedLanguage.equals("") == false ) {
            if(_widgetAvailableTranslations.containsKey(_forcedLanguage)) {
                selectedLang = _forcedLanguage;
            }
        }
        else if(_widgetAvailableTranslations.containsKey(_locale))
            selectedLang = _locale;
        else if(_widgetAvailableTranslations.containsKey(_language))
            selectedLang = _language;

        // With selectedLang "" this finds strings/strings.xml if the zip has one; otherwise it is
        // null and no translations load.
        String stringsFile = _widgetAvailableTranslations.get(selectedLang);

        _resolved_language = selectedLang;


        try {
            if (stringsFile != null) {
                ZipEntry ze = _resourcesFile.getEntry(stringsFile);
                InputStream is = _resourcesFile.getInputStream(ze);
                readLocalizedStringsInDOM(is);
                is.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * createPath("config", "", "version") gives "config//version", whose empty middle part the
     * config branch of getValueFromResourcePath ignores.
     */
    private String createPath(String section, String subsection, String complement) {
        return section+"/"+subsection+"/"+complement;
    }

    private static void deleteDeviceCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Depth first: deletes children before their folder and stops at the first child that fails,
     * returning false. Returns false for null or for a path that is neither a file nor a folder.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns _DPI when the file exists there, else the density of the folder holding the file
     * that is nearest to _DPI. On a tie the higher slot wins, since the scan runs from the end and
     * needs a strictly smaller distance. When no folder has the file, _DPI is returned.
     */
    private int getBestDPIAvailableForResource(String resource) {

        String path="resources/"+_DPI+"dpi/"+resource;

        ZipEntry entry = _resourcesFile.getEntry(path);
        if(entry != null) {
            return _DPI;
        }

        int best_distance = Integer.MAX_VALUE;
        int best_index = -1;

        for(int i = _DPIs.length - 1 ; i >= 0; --i) {
            if(_DPIs[i] < 0)
                continue;
            path="resources/"+ _DPIs[i] +"dpi/"+resource;
            ZipEntry e = _resourcesFile.getEntry(path);
            if(e != null) {
                if(Math.abs(_DPIs[i] - _DPI) < best_distance) {
                    best_distance = Math.abs(_DPIs[i] - _DPI);
                    best_index = i;
                }
            }
        }
        if(best_index == -1) {
            String msg = "No available DPI for resource '" + resource + "'";
            return _DPI;
        }

        return _DPIs[best_index];
    }

    /**
     * Nearest positive entry to dpi, with ties keeping the lower slot. When no folder was found
     * best stays 0 and slot 0's -1 is returned.
     */
    private int getClosestDPIAvailable(int dpi) {
        int best = 0;
        int best_score = Integer.MAX_VALUE;

        for(int i = 0; i < _DPIs.length; ++i) {
            if(_DPIs[i] <= 0)
                continue;
            int score = Math.abs(dpi - _DPIs[i]);
            if(score < best_score) {
                best = i;
                best_score = score;
            }
        }

        return _DPIs[best];
    }

    /**
     * Copies the asset into the cache directory because ZipFile opens a file path, opens it, then
     * deletes the copy while the ZipFile holds it open. Any failure throws RuntimeException out of
     * the constructor.
     */
    private ZipFile getFileFromAssets(String assetsPath) {

        File outFile = null;
        try {
            outFile = new File(_context.getCacheDir() + "/" + "zaldedor-widget-" + assetsPath);
            outFile.getParentFile().mkdirs();

            InputStream is = _context.getAssets().open(assetsPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(buffer);
            fos.close();
        } catch (Exception e) { throw new RuntimeException(e); }

        ZipFile zip = null;
        try {
            zip = new ZipFile(outFile);
            outFile.delete();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return zip;
    }

    /**
     * Nearest entry at or above dpi. When none qualifies best stays 0 and slot 0, the first folder
     * found, is returned; GetAllResources takes the larger of this and the plain closest value.
     */
    private int getGreatestClosestDPIAvailable(int dpi) {
        int best = 0;
        int best_score = Integer.MAX_VALUE;

        for(int i = 0; i < _DPIs.length; ++i) {
            if(_DPIs[i] <= 0)
                continue;
            if(_DPIs[i] >= dpi) {
                int score = Math.abs(dpi - _DPIs[i]);
                if (score < best_score) {
                    best = i;
                    best_score = score;
                }
            }
        }

        return _DPIs[best];
    }

    /**
     * Ratio of screen density to folder density: a 480 folder on a 320 dpi screen gives about
     * 0.667, and a folder of 250 is first rounded down to 240.
     */
    private float getScaleImageBasedOnDensity(int resourceDPI) {

        // La densidad de la carpeta de recursos se redondea hacia abajo a múltiplos de 20
        int validDPIfolder = resourceDPI / 20 * 20;
        int screenDensity  = _context.getResources().getDisplayMetrics().densityDpi;

        float screenScale = screenDensity / (float)validDPIfolder;

        return screenScale;
    }

    /**
     * Inclusive at both ends: (0, 1) calls nextInt(2) and yields 0 or 1.
     */
    private int getUniformRandomNumber(int min, int max) {
        return _rnd.nextInt((max - min) + 1) + min;
    }

    /**
     * One cache serves both documents and is keyed by path alone, so a translation key equal to a
     * setup path shares its entry. Nulls are cached too, so a missing value is looked up only
     * once. Entries are dropped when a document is replaced through the String overloads.
     */
    private String getValueFromPath(Document doc, String path) {
        if (_widgetSetup.containsKey(path)) {
            return _widgetSetup.get(path);
        }
        String value = getValueFromResourcePath(doc, path);
        _widgetSetup.put(path, value);
        return value;
    }

    /**
     * Paths are "id/childId/attribute" or a single "id". For "header/title/color" it finds the
     * element with id header, then its first child with attributes whose id is title, and returns
     * that child's color attribute. A single part returns the element's text, which is how
     * translation keys resolve.
     */
    private String getValueFromResourcePath(Document doc, String rawSetupPath) {
        String[] path = rawSetupPath.split("/");

        // Config paths read an attribute of the first zaldedor-widget-conf element; the middle
        // part is not used, so "config//version" reads version.
        if (path[0].equals("config")) {
            Node aux = doc.getElementsByTagName("zaldedor-widget-conf").item(0).getAttributes().getNamedItem(path[2]);
            if(aux == null)
                return null;
            return aux.getNodeValue();
        }

        Node node = doc.getElementById(path[0]);
        if (node == null) {
            String msg = "Error in path '" + rawSetupPath + "'";
            return null;
        }
        if (path.length == 1) {
            return node.getTextContent();
        }

        Node child = node.getFirstChild();
        while(child != null) {
            // Only the first matching child is used; if it lacks the attribute the result is null
            // without checking later siblings.
            if (child.hasAttributes() && child.getAttributes().getNamedItem("id").getNodeValue().equals(path[1])) {
                NamedNodeMap nnm = child.getAttributes();
                if (nnm != null) {
                    Node aux = nnm.getNamedItem(path[2]);
                    if (aux != null) {
                        return aux.getNodeValue();
                    }
                }
                return null;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
     * Parses as UTF-8; a parse error is printed and leaves the previous _XMLL10n in place.
     */
    private void readLocalizedStringsInDOM(InputStream is) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;

        Document document;

        try {

            builder = builderFactory.newDocumentBuilder();
            document = builder.parse(new InputSource(new InputStreamReader(is,"UTF-8")));
            _XMLL10n = document;

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses as UTF-8; on failure _XMLDoc keeps its previous value, which is null during
     * construction.
     */
    private void readWidgetXMLinDOM(InputStream is) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;

        Document document;

        try {

            builder = builderFactory.newDocumentBuilder();
            document = builder.parse(new InputSource(new InputStreamReader(is,"UTF-8")));
            _XMLDoc = document;

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Already cached bitmaps, fonts, videos and setup values can still be returned afterwards, but
     * any new resource load reads the zip.
     */
    public void cleanup() {
        try {
            _resourcesFile.close();
        } catch (IOException e) {
        }
        _resourcesFile = null;
    }

    public int getAlign(String sec, String subsec, String prop) {
        int align = -1;
        String alignString = getValueFromPath(_XMLDoc, createPath(sec, subsec, prop));
        // The case labels are the String hashCodes of the three literals. The equals checks rule
        // out another string with the same hash. A missing attribute counts as unrecognised.
        switch ((alignString == null ? "" : alignString).hashCode()) {
            case 77974012:
                if (alignString.equals("RIGHT")) {
                    align = 1;
                }
                break;
            case 1984282709:
                if (alignString.equals("CENTER")) {
                    align = 2;
                }
                break;
            case 2332679:
                if (alignString.equals("LEFT")) {
                    align = 0;
                }
                break;
        }
        // LEFT maps to 3 and RIGHT to 5; CENTER, a missing value and any other text all map to 17.
        switch (align) {
            case 0:
                return 3;
            case 1:
                return 5;
            default:
                return 17;
        }
    }

    /**
     * Lists the direct element children of the element with id parentSection, skipping text and
     * comment nodes. Each map holds the tag name under "type", the child's id, and "mode" only
     * when that attribute exists.
     */
    public List<HashMap<String, Object>> getElements(String parentSection)
    {
        List<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        Node node = _XMLDoc.getElementById(parentSection);
        for(int i = 0; i < node.getChildNodes().getLength(); ++i) {
            Node child = node.getChildNodes().item(i);
            if(child.getNodeType() == Node.ELEMENT_NODE) {
                HashMap<String, Object> value = new HashMap<String, Object>();
                value.put("type", child.getNodeName());
                value.put("id", child.getAttributes().getNamedItem("id").getNodeValue());

                if (child.getAttributes().getNamedItem("mode") != null) {
                    value.put("mode", child.getAttributes().getNamedItem("mode").getNodeValue());
                }

                ret.add(value);
            }
        }

        return ret;
    }

    public float getFloat(String sec, String subsec, String prop) {
        // A missing value makes parseFloat throw; getFloatOrDefault covers optional values.
        return Float.parseFloat(getValueFromPath(_XMLDoc, createPath(sec, subsec,prop)));
    }

    /**
     * Returns def only for a missing value; text that is not a number still throws.
     */
    public float getFloatOrDefault(String sec, String subsec, String prop, float def) {
        String value = getValueFromPath(_XMLDoc, createPath(sec, subsec, prop));
        if(value == null)
            return def;
        else
            return Float.parseFloat(value);
    }

    /**
     * Fonts load only from the _DPIResources folder and are cached by that path, null results
     * included.
     */
    public Typeface getFont(String filename) {

        if(filename == null || filename.equals(""))
            return null;

        String path = "resources/"+_DPIResources+"dpi/"+filename;

        if (_widgetFonts.containsKey(path)) {
            return _widgetFonts.get(path);
        }
        Typeface font = getResourceFont(filename);
        _widgetFonts.put(path, font);

        String msg = "File '" + path + "' loaded";
        return font;
    }

    /**
     * Scaled and cached by default.
     */
    public Bitmap getImage(String filename) {
        return getImage(filename, true, true);
    }

    public String getLanguage() {
        return _resolved_language;
    }

    /**
     * Reads the content_type attribute of the subsection.
     */
    public String getNodeType(String sec, String subsec) {
        return getValueFromPath(_XMLDoc, createPath(sec, subsec,"content_type"));
    }

    /**
     * The entry is copied to cache/tmp-<filename> and the Typeface is created from that copy. Any
     * failure to open or copy returns null.
     */
    public Typeface getResourceFont(String filename) {

        long startTime   = System.nanoTime();

        String path = "resources/"+_DPIResources+"dpi/"+filename;

        InputStream inputStream = null;
        try {

            ZipEntry entry = _resourcesFile.getEntry(path);
            inputStream = _resourcesFile.getInputStream(entry);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

        if(inputStream == null) {
            String error = "File '"+path+"' not found";
            return null;
        }

        String outputPath = _context.getCacheDir() + "/tmp-" + filename;

        try {
            int BUFF_LEN = 131072;

            byte[] buffer = new byte[BUFF_LEN];

            BufferedOutputStream bufOut =
                    new BufferedOutputStream(new FileOutputStream(outputPath));
            int len;
            // Copies in 128 KiB chunks until read returns no more data.
            while ((len = inputStream.read(buffer, 0, BUFF_LEN)) > 0) {
                bufOut.write(buffer, 0, len);
            }
            bufOut.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return Typeface.createFromFile(outputPath);
    }

    /**
     * Same lookup as getString, returning the raw attribute text.
     */
    public String getResourceId(String sec, String subsec, String prop) {
        return getValueFromPath(_XMLDoc, createPath(sec, subsec, prop));
    }

    /**
     * The folder is chosen per file by getBestDPIAvailableForResource, so one image may come from
     * a density other than _DPI.
     */
    public Bitmap getResourceImage(String path, boolean scale_image) {

        long startTime   = System.nanoTime();

        int resourceDPI=getBestDPIAvailableForResource(path);

        String complete_path="resources/"+resourceDPI+"dpi/"+path;

        InputStream inputStream = null;
        try {

            ZipEntry entry = _resourcesFile.getEntry(complete_path);
            inputStream = _resourcesFile.getInputStream(entry);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

        if(inputStream == null) {
            String error = "File '"+complete_path+"' not found";
            return null;
        }

        Bitmap decodedByte = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        if (decodedByte == null) {
            String error = "Error decoding '"+complete_path+"' file";
            return null;
        }


        // The scale uses the folder actually read, so an image from a 160 folder on a 320 dpi
        // screen doubles in size. Sizes are truncated to int, and a new bitmap is made only when
        // they change.
        if(scale_image) {
            float scale = getScaleImageBasedOnDensity(resourceDPI);
            int targetWidth = (int) (decodedByte.getWidth() * scale);
            int targetHeight = (int) (decodedByte.getHeight() * scale);
            if(decodedByte.getWidth() != targetWidth || decodedByte.getHeight() != targetHeight) {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, targetWidth, targetHeight, /* filter */ true);
            }
        }

        String msg = "File '"+complete_path+"' loaded";
        return decodedByte;
    }

    /**
     * Videos are always read from the _DPIResources folder and copied to cache/tmp-<path>; the
     * absolute path is returned, or "" on any failure.
     */
    public String getResourceVideoPath(String path) {

        long startTime   = System.nanoTime();

        int resourceDPI = _DPIResources;

        String complete_path = "resources/" + resourceDPI + "dpi/" + path;

        InputStream inputStream = null;
        try {

            ZipEntry entry = _resourcesFile.getEntry(complete_path);
            inputStream = _resourcesFile.getInputStream(entry);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (inputStream == null) {
            String error = "File '" + path + "' not found";
            return "";
        }

        String outputFilename = "/tmp-" + path;

        String outputPath = _context.getCacheDir() + outputFilename;

        try {
            int BUFF_LEN = 131072;

            byte[] buffer = new byte[BUFF_LEN];

            BufferedOutputStream bufOut =
                new BufferedOutputStream(new FileOutputStream(outputPath));
            int len;
            while ((len = inputStream.read(buffer, 0, BUFF_LEN)) > 0) {
                bufOut.write(buffer, 0, len);
            }
            bufOut.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return outputPath;
    }

    /**
     * Accepts a seven-character value as is, or a nine-character one whose last two characters
     * move in front, so "#11223344" becomes "#44112233" for Color.parseColor, which reads the
     * leading pair of eight digits as alpha. Any other length or a missing value returns -65281.
     */
    public int getSetupColor(String sec, String subsec, String prop) {
        String value = getValueFromPath(_XMLDoc, createPath(sec, subsec,prop));
        if (value != null && (value.length() == 7 || value.length() == 9)) {
            if (value.length() > 7) {
                value = "#" + value.substring(7, 9) + value.substring(1, 7);
            }
            return Color.parseColor(value);
        }
        return -65281;
    }

    public String getString(String sec, String subsec, String field)
    {
        return getValueFromPath(_XMLDoc, createPath(sec, subsec, field));
    }

    public String getTextId(String sec, String subsec, String field)
    {
        return getValueFromPath(_XMLDoc, createPath(sec, subsec, field));
    }

    public int getVersion() {

        String version = getValueFromPath(_XMLDoc, createPath("config", "", "version"));
        if (version == null)
            return 100;

        String[] versions = version.split("\\.");

        if(versions.length != 2)
            return 100;

        // "1.2" gives 102 and "2.10" gives 210. No value, or any other number of dot-separated
        // parts, gives 100, and a non-numeric part throws NumberFormatException.
        return Integer.parseInt(versions[0])*100 + Integer.parseInt(versions[1]);
    }

    /**
     * A comma list such as "a.mp4, b.mp4" picks one trimmed entry at random on each call; a single
     * value is used untrimmed. The cache is keyed by the chosen file, so each alternative is
     * copied once.
     */
    public String getVideoPath(String value) {
        if (value == null || value.equals("")) {
            return "";
        }
        String[] randomValues = value.split(",");
        if (randomValues.length >= 2) {
            value = randomValues[getUniformRandomNumber(0, randomValues.length - 1)].trim();
        }

        String path = "resources/"+_DPIResources+"dpi/"+value;

        if (_widgetVideos.containsKey(path)) {
            return _widgetVideos.get(path);
        }
        String videoPath = getResourceVideoPath(value);
        _widgetVideos.put(path, videoPath);

        String msg = "File '" + path + "' loaded";
        return videoPath;
    }

    /**
     * True when the attribute exists, even if empty; the lookup result is cached either way.
     */
    public boolean isAttribute(String sec, String subsec, String prop) {
        return getValueFromPath(_XMLDoc, createPath(sec, subsec,prop)) != null;
    }

    /**
     * False when the asset could not be opened in GetAllResources.
     */
    public boolean isInitialized() {
        return _is != null;
    }

    /**
     * Returns the input unchanged when it is empty, no strings file was loaded or the key has no
     * entry, so untranslated keys appear as-is.
     */
    public String translate(String value) {
        if (value == null) {
            return null;
        }

        if(value.equals("")) {
            return value;
        }

        if (_XMLL10n == null)
            return value;
        String trans= getValueFromPath(_XMLL10n, value);
        if(trans==null)
            return value;

        return trans;
    }

    public Bitmap getImage(String filename, boolean scale_image) {
        return getImage(filename, scale_image, true);
    }

    public Bitmap getImage(String filename, boolean scale_image, boolean cached) {

        if(filename == null || filename.equals("")) {
            return null;
        }

        String path = "resources/"+_DPI+"dpi/"+filename+(scale_image ? "" : "?unscaled");

        // The key holds _DPI, the filename and whether the image is scaled, so scaled and unscaled
        // requests for one file are kept apart. A cached entry is returned even
        // when cached is false, and null results are cached as well.
        if (_widgetBitmaps.containsKey(path)) {
            return _widgetBitmaps.get(path);
        }
        Bitmap img = getResourceImage(filename, scale_image);
        if(cached)
            _widgetBitmaps.put(path, img);
        return img;
    }

    /**
     * Clearing first means a failed parse still drops cached lookups while the previous strings
     * document stays.
     */
    public void readLocalizedStringsInDOM(String content) {
        _widgetSetup.clear();
        readLocalizedStringsInDOM(new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Replaces widget.xml at runtime; bitmaps, fonts and videos already cached are kept.
     */
    public void readWidgetXMLinDOM(String content) {
        _widgetSetup.clear();
        readWidgetXMLinDOM(new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))));
    }
}
