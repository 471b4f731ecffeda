/*
 * Loads a state machine from an XML raw resource and moves through it by message name. The
 * constructor reads each State element and the Transition elements inside it into one map keyed
 * "state->message", whose value is the target state. setInitialState must run first, with a
 * handler present, to set and announce the current state. sendMessage then looks up the current
 * state plus the message, moves to the target and calls newState, on the UI thread when a Context
 * is given.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FPhiWidgetGraph {
    private static final String TAG_TRANSITION = "Transition";
    private static final String TAG_STATE = "State";
    private static final String ATTRIBUTE_MESSAGE = "message";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_TO = "to";



    public interface IFPhiWidgetGraph {
        void newState(String newState);
    }

    /**
     * Receives each new state name; after cleanup it is null, so sendMessageSafe returns without
     * changing state.
     */
    IFPhiWidgetGraph eventHandler = null;
    String actualState = "";
    /**
     * Maps "state->message" to the target state name; a later Transition with the same state and
     * message overwrites an earlier one.
     */
    HashMap<String,String> transitions = new HashMap<>(256);

    public FPhiWidgetGraph(Context context, int resourceID, IFPhiWidgetGraph eventHandler){
        this.eventHandler = eventHandler;

        InputStream stream = context.getResources().openRawResource(resourceID);

        // Build Document
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Create a new document builder
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parse the stream
            Document document = builder.parse(stream);
            Element rootElement = document.getDocumentElement();

            // Read all transitions
            NodeList nodeList = rootElement.getElementsByTagName(TAG_STATE);
            // getElementsByTagName finds State elements at any depth under the root, and within
            // each state it finds Transition elements at any depth, in document order.
            for (int s = 0; s < nodeList.getLength(); s++) {
                Node stateNode = nodeList.item(s);
                String stateName = ((Element)stateNode).getAttribute(ATTRIBUTE_NAME);
                NodeList listTransitions = ((Element)stateNode).getElementsByTagName(TAG_TRANSITION);
                for (int t = 0; t < listTransitions.getLength(); t++) {
                    Node transitionNode = listTransitions.item(t);
                    String message = ((Element) transitionNode).getAttribute(ATTRIBUTE_MESSAGE);
                    String to = ((Element) transitionNode).getAttribute(ATTRIBUTE_TO);
                    String key = stateName + "->" + message;
                    transitions.put(key, to);
                }
            }

        } catch (Exception ex) {
            // Any parser or configuration failure surfaces as an unchecked exception from the
            // constructor, and the finally block still closes the resource stream.
            throw new RuntimeException(ex);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void cleanup(){
        this.eventHandler = null;
    }

    /**
     * Answers whether sendMessage would find a transition from the current state, using the same
     * exact-then-prefix lookup without changing state or calling the handler.
     */
    public boolean hasMessageTransition(String message, boolean bShowTraces){
        String key = actualState + "->" + message;
        if(!transitions.containsKey(key)){
            // Fallback for a message with a suffix after "//": in state Scan with message
            // Error//timeout, a missing key Scan->Error//timeout is retried as Scan->Error, the
            // text before the first "//".
            String[] decomposition = key.split(Pattern.quote("//"));
            if(decomposition.length > 1){
                if(!transitions.containsKey(decomposition[0])){
                    if (bShowTraces) {
                        String message2 = actualState + "->" + message;
                        new String(message2);
                    }
                    return false;
                } else {
                    key = decomposition[0];
                }
            } else {
                if (bShowTraces) {
                    String message2 = actualState + "->" + message;
                    new String(message2);
                }
                return false;
            }
        }
        String to = transitions.get(key);
        if (to == null) {
            if (bShowTraces) {
                String message2 = actualState + "->" + message + " -X->";
                new String(message2);
            }
            return false;
        }
        return true;
    }


    /**
     * Runs the lookup on the calling thread. If neither the exact key nor the prefix key matches,
     * the state stays the same and no event is raised.
     */
    private void sendMessageSafe(String message){
        if(this.eventHandler == null){
            return;
        }
        // Construir nueva transici√≥n
        String key = actualState + "->" + message;
        if(!transitions.containsKey(key)){
            String[] decomposition = key.split(Pattern.quote("//"));
            if(decomposition.length > 1){
                if(!transitions.containsKey(decomposition[0])){
                    String message2 = actualState + "->" + message;
                    return;
                } else {
                    key = decomposition[0];
                }
            } else {
                String message2 = actualState + "->" + message;
                return;
            }
        }

        String to = transitions.get(key);
        String message2 = actualState + "->" + message + " ===> " + to;
        // The state is stored before the handler runs, so a message that the handler sends
        // synchronously is resolved from the new state.
        actualState = to;
        this.eventHandler.newState(actualState);
    }

    /**
     * A non-null ctx is cast to Activity, so it must be one, and the step is posted to its UI
     * thread to run later. A null ctx runs the step at once on the current thread.
     */
    public void sendMessage(Context ctx, final String message){
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    sendMessageSafe(message);
                }
            });
        }
        else {
            sendMessageSafe(message);
        }
    }

    /**
     * Sets the state without checking the transition map, so any name is accepted, and notifies
     * the handler immediately.
     */
    public void setInitialState(String initialState){
        if(this.eventHandler == null){
            throw new AssertionError("EventHandler is null!");
        }
        this.actualState = initialState;
        this.eventHandler.newState(initialState);
    }
}
