/*
 * Writes a list of apps as XML to app_list.xml in the app's private files directory and returns
 * that file's path, or null on failure. createAppListXml gets a DocumentBuilder from
 * createDocumentBuilder and has appendAppElements fill an "app" root with one "node" per app. It
 * then serializes the document with an indenting Transformer. The three lists are read in parallel
 * by index, so entry i of each describes the same app.
 */
package app.util5;

import android.content.Context;

import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 将应用列表写入 app_list.xml
 */
public class AppListXmlWriter
{
    public static String createAppListXml(Context context, List<String> appNameList, List<String> packageNameList, List<Integer> versionCodeList) {
        // Stays null when any argument is null or when a caught exception stops the write.
        String returnPath = null;
        if (context != null && appNameList != null && packageNameList != null && versionCodeList != null) {
            DocumentBuilder documentBuilder = createDocumentBuilder();
            if (documentBuilder == null) {
                Logger.error("XmlParser", "documentBuilder is null");
                return null;
            }
            Document doc = documentBuilder.newDocument();
            doc.setXmlStandalone(true);
            doc.appendChild(
                    appendAppElements(packageNameList, doc, appNameList, versionCodeList, doc.createElement("app")));
            TransformerFactory tf = TransformerFactory.newInstance();
            try {
                // A factory that rejects secure processing throws TransformerConfigurationException,
                // which is caught below, so nothing is written and null is returned.
                tf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
                Transformer transformer = tf.newTransformer();
                transformer.setOutputProperty("indent", "yes");
                File appListFile = new File(context.getFilesDir(), "app_list.xml");
                // createNewFile only runs for a missing file; an existing file is overwritten by
                // the transform below.
                if (!appListFile.exists()) {
                    boolean createSuccess = appListFile.createNewFile();
                    if (!createSuccess) {
                        Logger.errorWithDetail("XmlParser", "create file error!", appListFile.getName());
                        return null;
                    }
                    Logger.debugWithFlag("XmlParser", "appListFile Create", createSuccess);
                }
                transformer.transform(new DOMSource(doc), new StreamResult(appListFile));
                // Set only after transform returns, so a path comes back only when the whole
                // document was written.
                returnPath = appListFile.getPath();
            } catch (TransformerConfigurationException tce) {
                Logger.errorWithDetail("XmlParser", "createXML TransformerConfigurationException err:", tce.getMessage());
            } catch (TransformerException tfe) {
                Logger.errorWithDetail("XmlParser", "createXML TransformerException err:", tfe.getMessage());
            } catch (IOException e) {
                Logger.error("XmlParser", "createXML IOException err");
            } catch (Exception e) {
                Logger.error("XmlParser", "createXML Exception err");
            }
        }
        return returnPath;
    }

    public static DocumentBuilder createDocumentBuilder() {
        // Null is returned when the factory fails, which createAppListXml checks before building
        // anything.
        DocumentBuilder documentBuilder = null;
        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
        try {
            documentBuilder = df.newDocumentBuilder();
            df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            df.setFeature("http://xml.org/sax/features/external-general-entities", false);
            df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException pce) {
            Logger.errorWithDetail("XmlParser", "DocumentBuilder ParserConfigurationException err:", pce.getMessage());
        } catch (Exception e) {
            Logger.error("XmlParser", "DocumentBuilder err Exception");
        }
        return documentBuilder;
    }

    /**
     * 为每个应用生成一个 node 节点并挂到 root 下
     */
    public static Element appendAppElements(List<String> packageNameList, Document doc,
                                      List<String> appNameList, List<Integer> versionCodeList, Element root) {
        // The count comes from packageNameList, so appNameList and versionCodeList must hold at
        // least as many entries; any extra entries in them are ignored.
        for (int i = 0, len = packageNameList.size(); i < len; i++) {
            Node subNode = doc.createElement("app-name");
            Node pkgNode = doc.createElement("package-name");
            Node verNode = doc.createElement("version");
            subNode.setTextContent(appNameList.get(i));
            pkgNode.setTextContent(packageNameList.get(i));
            // Concatenation turns the Integer into text, for example 12 into "12"; a null element
            // becomes "null".
            verNode.setTextContent(versionCodeList.get(i) + "");
            // Each app becomes one node holding app-name, package-name and version in that order,
            // so two apps give two node children under the root.
            Node node = doc.createElement("node");
            node.appendChild(subNode);
            node.appendChild(pkgNode);
            node.appendChild(verNode);
            root.appendChild(node);
        }
        return root;
    }
}
