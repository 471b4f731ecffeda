/*
 * Loads a widget's XML setup into a DOM tree and answers slash-separated path queries against it.
 * The asset constructor copies a zip from the app assets to the cache directory, opens it, and
 * parses an entry chosen by document type. The string constructor parses the given text directly.
 * Every lookup except getDocumentNodes stores its answer in one shared map, including null for a
 * miss, so a repeated query returns the first answer without walking the tree again.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WidgetDocumentManager {

	private final static int initialCapacity = 1024;
	private Document _XMLDoc;
	private boolean initedByString = false;
	private InputStream _is = null;
	private String _documentPath;
	private ZipFile _documentsFile;
	/**
	 * Cache from query key to answer. The keys are the plain path for getDocumentNode, path + "/"
	 * + attribute for getAttributeFromNodeText, and path + "/tag" for getTagFromNodeText. So
	 * getDocumentNode("a/tag") and getTagFromNodeText(text, "a") share one entry, and whichever
	 * runs first fixes the value for both. A stored null counts as a cached miss because lookups
	 * test containsKey, not the value.
	 */
	private HashMap<String,String> _documentSetup;

	public WidgetDocumentManager(String documentsFileName, WidgetSelphIDDocumentType documentType, Context ctx) {

		_documentPath = documentsFileName;
		// Throws RuntimeException if the asset cannot be copied. Leaves the field null if the copy
		// is not a readable zip, in which case loading below fails and the tree stays null.
		_documentsFile = getFileFromAssets(ctx.getApplicationContext(), documentsFileName);        
		_documentSetup = new HashMap<String,String>(initialCapacity);

		switch (documentType) {
		case DTDriversLicense:
			GetAllResources(ctx,"DocumentDL_All.xml");
			break;
		case DTForeignCard:
			GetAllResources(ctx,"DocumentFC_All.xml");
			break;
		case DTCustom:
			GetAllResources(ctx,"DocumentCU_All.xml");
			break;                
		default:
			GetAllResources(ctx,"DocumentID_All.xml");
			break;
		}

		if (_XMLDoc != null)
			initedByString = false;
	}

	public WidgetDocumentManager(String xmlText) {

		_documentSetup = new HashMap<String,String>(initialCapacity);

		readXMLinDOM(xmlText);

		if (_XMLDoc != null)
			initedByString = true;
	}

	private void GetAllResources(Context ctxt, String documentName){
		System.nanoTime();
		try {
			AssetManager assetManager = ctxt.getAssets();
			_is = assetManager.open(_documentPath);
			_is.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ctxt, "File '"+_documentPath+"' not found.", Toast.LENGTH_LONG).show();
		}

		// Any Exception here, such as one from a null zip, makes it try the generic ID entry
		// instead. If that also fails, the trace is printed and the tree stays null. A parse error
		// surfaces as AssertionError, which is not an Exception, so it escapes both catches and
		// the constructor.
		try {
			ZipEntry ze = _documentsFile.getEntry("documents/"+documentName);

			readXMLinDOM(_documentsFile.getInputStream(ze));
		} catch (Exception e) {
			try {
				ZipEntry ze = _documentsFile.getEntry("documents/DocumentID_All.xml");
				readXMLinDOM(_documentsFile.getInputStream(ze));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}


	}

	public boolean isInitedByString() {
		return initedByString;
	}

	private HashMap<String,String> getDocumentCache() {
		return _documentSetup;
	}

	/**
	 * Reads one attribute value from a tag's text by plain string search, not XML parsing. The
	 * cache key ignores xmlNodeText, so a later call with the same path and attribute returns the
	 * first answer even for different text. A null text returns null without caching.
	 */
	public String getAttributeFromNodeText(String xmlNodeText, String resourcePath, String attribute, boolean supressOutputError) {

		if (xmlNodeText==null)
			return null;

		String fullPath = resourcePath + "/" + attribute;

		if (_documentSetup.containsKey(fullPath))
			return _documentSetup.get(fullPath);

		/*
		 * 
		 * Find for "attribute=" 
		 * 
		 */
		String textToFind = " "+attribute+"=";

		// The leading space keeps a name ending in the wanted one from matching, and the trailing
		// '=' keeps a longer name starting with it from matching: " color=" skips " colorB=".
		int indexAttributeName = xmlNodeText.indexOf(textToFind);

		if (indexAttributeName == -1) {
			if (!supressOutputError) {
				String error = "Attribute '" + attribute +	"' not found";
			}
			_documentSetup.put(fullPath, null);
			return null;
		}

		/*
		 * 
		 * Found the first quotation mark
		 * 
		 */
		int indexFirstQuotationMark = xmlNodeText.indexOf("\"", indexAttributeName + attribute.length());

		/*
		 * 
		 * Find last quotation. (value=?")
		 * 
		 */
		int indexLastQuotationMark = xmlNodeText.indexOf("\"",indexFirstQuotationMark+1);

		// Example with <b id="ok" color="red"/> and attribute color: " color=" is found at 10, and
		// the quote search starts at 15 and finds 17. The next quote is at 21, so the value is
		// substring(18, 21) = "red". A value with no closing quote is cached and returned as null.
		if ((indexFirstQuotationMark == -1) || (indexLastQuotationMark == -1)) {
			if (!supressOutputError) {
				String error = "Attribute '" + attribute +	"' not found";
			}
			_documentSetup.put(fullPath, null);
			return null;
		}

		String attributeValue = xmlNodeText.substring(indexFirstQuotationMark+1, indexLastQuotationMark);

		_documentSetup.put(fullPath, attributeValue); 

		return attributeValue;

	}

	/**
	 * No lookup may follow this call, since each one dereferences the map or the tree, and both
	 * are now null.
	 */
	public void cleanup() {
		_documentSetup = null;

		if (_documentsFile != null) {
			try {
				_documentsFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			_documentsFile = null;
		}

		_XMLDoc = null;

		_documentPath = null;

	}   

	/**
	 * Deletes a file, or a directory depth-first with all its contents. It returns false at the
	 * first child that cannot be deleted, and for null or a path that is neither file nor
	 * directory.
	 */
	private static boolean deleteDir(File dir) {
		if (dir!=null&&dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		}
		else if (dir!= null && dir.isFile())
			return dir.delete();
		else 
			return false;
	}

	private static void deleteDeviceCache(Context aContext) {
		try {
			File dir = aContext.getCacheDir();
			deleteDir(dir);

		} catch (Exception e) {
		}
	}

	public String getAttributeFromNodeText(String xmlNodeText, String resourcePath, String attribute) {
		return getAttributeFromNodeText(xmlNodeText,resourcePath,attribute, false);
	}

	public ArrayList<String> getDocumentNodes(String resourcePath) {
		return getDocumentNodes(resourcePath, false);
	}

	/**
	 * Takes the characters after the first one up to the first space, so <button id="ok"/> gives
	 * "button". Without a space it stops at the first '/', then '>', then a newline, so <img/>
	 * gives "img". The result, or null when none of these occurs, is cached under resourcePath +
	 * "/tag".
	 */
	public String getTagFromNodeText(String xmlNodeText, String resourcePath) {
		if (xmlNodeText==null)
			return null;

		String fullPath = resourcePath + "/tag";

		if (_documentSetup.containsKey(fullPath))
			return _documentSetup.get(fullPath);

		int indexSpace = xmlNodeText.indexOf(' ');
		if (indexSpace == -1)
			indexSpace = xmlNodeText.indexOf('/');
		if (indexSpace == -1)
			indexSpace = xmlNodeText.indexOf('>');
		if (indexSpace == -1)
			indexSpace = xmlNodeText.indexOf('\n');

		if (indexSpace != -1) {
			String tagValue = xmlNodeText.substring(1, indexSpace);
			_documentSetup.put(fullPath, tagValue);
			return tagValue;
		}
		else {
			_documentSetup.put(fullPath, null);			        	
			return null;
		}

	}
	

	public String getDocumentNode(String resourcePath){
		return getValueFromPath(_XMLDoc, resourcePath, false);
	}

	public String getDocumentNode(String resourcePath, boolean supressOutputError){
		return getValueFromPath(_XMLDoc, resourcePath, supressOutputError);
	}

	private String getValueFromPath(Document aXMLDoc, String resoucePath, boolean supressOutputError){

		if  (_documentSetup.containsKey(resoucePath)) {
			String value = _documentSetup.get(resoucePath);
			return value;
		}


		String attribute = getValueFromResourcePath(aXMLDoc, resoucePath, supressOutputError);

		_documentSetup.put(resoucePath, attribute); 

		return attribute;	
	}



	/**
	 * Walks from the document's first child, where each path segment but the last picks one child
	 * and the last chooses what to return. A segment "#n" picks the n-th child from zero, counting
	 * only nodes that are neither text nor comment. Any other segment picks the first child whose
	 * id attribute or node name equals it. The last segment "tag" returns the node name,
	 * "all_text" rebuilds the node as a self-closing tag, and any other word reads that attribute.
	 * Example: "buttons/#1/color" goes to child buttons, then its second element, then reads
	 * color.
	 */
	private String getValueFromResourcePath(Document aXMLDoc, String resoucePath, boolean supressOutputError){
		String retorno = null;

		Node tempNode = aXMLDoc.getFirstChild();
		String[] path = resoucePath.split("/");

		for (int i = 0; i<path.length-1;i++){
			int Max = tempNode.getChildNodes().getLength();
			boolean encontrado = false;
			int nTagNames = 0;

			for (int a = 0; a <Max && !encontrado ; a++){
				Node node = tempNode.getChildNodes().item(a);
				//Check node name
				String findString = path[i];

				if (findString.startsWith("#")) {
					String name = node.getNodeName(); 

					if (!name.equals("#text") && !name.equals("#comment")) {
						int posicion = Integer.parseInt(findString.substring(1));
						if (posicion == nTagNames) {
							encontrado = true;
							tempNode = node;
						}				        			    
						nTagNames++;
					}
					continue;
				}

				String id = null;
				NamedNodeMap attributes = node.getAttributes();
				if (attributes != null) {
					Node idNode = attributes.getNamedItem("id");
					if (idNode != null) {
						id = idNode.getTextContent();
					}
				}

				String tagName = node.getNodeName();

				if ((id != null && id.equals(findString)) || (tagName.equals(findString))) {
					encontrado = true;
					tempNode = node;
				}                       

			}

			if (!encontrado) {
				if (!supressOutputError) {
					String msg = "Invalid path '" + resoucePath	+ "'";
				}

				return null;
			}
		}
		String valueFinded = path[path.length-1];

		if (valueFinded.equals("tag")) {
			retorno = tempNode.getNodeName();
		}
		else if (valueFinded.equals("all_text")) {
			// Child nodes are left out, so a node with attributes id="ok" and color="red" becomes
			// <button id="ok" color="red"/> whatever it contains. getAttributeFromNodeText and
			// getTagFromNodeText can search this shape.
			StringBuilder sb = new StringBuilder(512);
			sb.append('<');
			sb.append(tempNode.getNodeName());
			int numAttibutes = tempNode.getAttributes().getLength();
			for (int i = 0; i < numAttibutes; i++) {
				Node attr = tempNode.getAttributes().item(i);
				sb.append(' ');
				sb.append(attr.getNodeName());
				sb.append("=\"");
				sb.append(attr.getNodeValue());
				sb.append("\"");
			}
			sb.append("/>");
			retorno = sb.toString();
		}
		else {
			// A single-segment path skips the walk and reads an attribute of the document's first
			// child, as getVersion does with "version".
			Node secondNode = tempNode.getAttributes().getNamedItem(valueFinded);

			if (secondNode == null) {
				if (!supressOutputError) {
					String msg = "Invalid path '" + resoucePath	+ "'";
				}

				return null;
			}
			retorno = secondNode.getTextContent();
		}

		return retorno;
	}

	//Method to obtain the version of initialization XML Structure
	public int getVersion() {
		String strPath = "version";

		// This default is used when "version" is missing or does not contain exactly one dot. "2.5" gives
		// 2*100+5 = 205, and "1.10" gives 110.
		int value = 100;

		String resCurrent = getValueFromPath(_XMLDoc, strPath, false);        		

		if (resCurrent == null)
			return value;

		String splitted[] = resCurrent.split("\\.");

		if (splitted.length == 2) {
			return Integer.parseInt(splitted[0]) * 100 + Integer.parseInt(splitted[1]);
		}
		return value;
	}

	/**
	 * Lists the children of the node at resourcePath, each by its id if it has one and by node
	 * name otherwise, skipping text and comment nodes. Every segment navigates, none selects an
	 * attribute, and nothing is cached. An empty path is let past the failed match, so the first
	 * child's children are listed unless some child has an empty id.
	 */
	public ArrayList<String> getDocumentNodes(String resourcePath, boolean supressOutputError) {

		ArrayList<String> Resources = new ArrayList<String>();

		Node tempNode = _XMLDoc.getFirstChild();
		String[] path = resourcePath.split("/");

		for (String resorcePathPart : path){
			int Max = tempNode.getChildNodes().getLength();
			boolean encontrado = false;
			for (int a = 0; a <Max && !encontrado ; a++){
				String id = null;
				try {
					// Text nodes have no attribute map and many elements lack an id. Either case
					// throws here and leaves id null.
					id = tempNode.getChildNodes().item(a).getAttributes().getNamedItem("id").getTextContent();
				}catch (Exception ex){}
				String tagName = tempNode.getChildNodes().item(a).getNodeName();
				if ((id != null && id.equals(resorcePathPart)) || (tagName.equals(resorcePathPart))) {
					encontrado = true;
					tempNode = tempNode.getChildNodes().item(a);
				}                       
			}
			if (!resourcePath.equals("") && !encontrado) {
				if (!supressOutputError) {
					String msg = "Invalid path '" + resourcePath	+ "'";

				}
				return null;
			}
		}

		int Max = tempNode.getChildNodes().getLength();

		for (int a = 0; a < Max; a++){
			String id = null;
			try {
				id = tempNode.getChildNodes().item(a).getAttributes().getNamedItem("id").getTextContent();
			}catch (Exception ignored){}
			String tagName = tempNode.getChildNodes().item(a).getNodeName();

			if (id != null) {
				Resources.add(id);
			}
			else if (!tagName.equals("#text") && !tagName.equals("#comment")) {
				Resources.add(tagName);
			}
		}


		return Resources;
	}

	/**
	 * Copies the asset to the cache directory as zaldedor-widget-<fileName> with a single read
	 * into a buffer of available() bytes, then opens the copy as a zip. A failed copy becomes a
	 * RuntimeException. A copy that cannot be opened gives null after its trace is printed.
	 */
	private ZipFile getFileFromAssets(Context context, String fileName){

		File file = new File(context.getCacheDir(), "zaldedor-widget-" + fileName);

		try {
			file.getParentFile().mkdirs();

			InputStream stream = context.getAssets().open(fileName);
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 

		try {

			return new ZipFile(file);


		} catch (Exception e) {
			e.printStackTrace();


		}

		return null;

	}

	private void readXMLinDOM(String strXML) {                
		InputSource is = new InputSource(new StringReader(strXML));
		readXMLinDOM(is);
	}

	private void readXMLinDOM(InputStream is){
		try {
			InputSource is2 = new InputSource(new InputStreamReader(is, "UTF-8"));
			readXMLinDOM(is2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			_XMLDoc = null;
		}
	}

	/**
	 * Stores the parsed tree in _XMLDoc. Each failure clears the tree and is rethrown as
	 * AssertionError with the parser's message, so callers catching Exception do not catch it.
	 */
	private void readXMLinDOM(InputSource is) {
		DocumentBuilder db;
		DocumentBuilderFactory dbf;

		dbf = DocumentBuilderFactory.newInstance();

		try {
			db = dbf.newDocumentBuilder();

			// External entities are never resolved
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			Document doc = db.parse(is);

			_XMLDoc = doc;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			_XMLDoc = null;
			String mensaje = "Error in DocumentBuilder: " + e.getMessage();               
			throw new AssertionError(e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			_XMLDoc = null;
			String mensaje = "Error in DocumentBuilder: " + e.getMessage();               
			throw new AssertionError(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			_XMLDoc = null;
			String mensaje = "Error in DocumentBuilder: " + e.getMessage();               
			throw new AssertionError(e.getMessage());
		}
	}

	public boolean isInitialized(){
		return _XMLDoc != null;
	}

}
