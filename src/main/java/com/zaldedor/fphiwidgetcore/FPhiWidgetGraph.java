/*
 * Drives a widget's capture flow as a state machine loaded from an XML raw resource. The
 * constructor reads each State element's name and its Transition elements into a table that maps
 * messages to destination states. setInitialState picks the starting state. Later sendMessage
 * calls, posted to the Activity's UI thread, follow a transition whose message matches the current
 * state's table. Each state change reuses or builds one IWidgetState object per state name and
 * reports it through the IFPhiWidgetGraph handler, and camera frames and enter-state calls then go
 * to whichever state object is current.
 */
package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCCancelByUser;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCCancelByUserPrev;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCExtracting;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCFinish;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCFinishPrev;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCLivenessMoveStabilizing;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCNothing;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCQR;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCQRCameraChanged;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCQRChangeCamera;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCTimeout;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCWaitingFacePrev;
import com.zaldedor.fphiwidgetcore.states.WidgetStateUCWaitingFaceStart;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FPhiWidgetGraph {
    /**
     * Callback told of each state entered, with its state object and name; the object is null for
     * names createWidgetState does not know.
     */
    public interface IFPhiWidgetGraph {
        public void newState ( IWidgetState state, String stateName );
    }

    Context context;

    private static final String TAG_STATE = "State";
    private static final String TAG_TRANSITION = "Transition";

    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_TO = "to";
    private static final String ATTRIBUTE_MESSAGE = "message";

    /**
     * Name of the current state; transitions are looked up under this key in states.
     */
    String actualState = "";
    IFPhiWidgetGraph eventHandler = null;
    IWidgetState widgetState;
    /**
     * Holds the full message of the last applied transition, including any text after '//', not
     * just the part that matched.
     */
    String lastTransitionMessage = "";

    /**
     * Cache of state objects keyed by state name, so re-entering a state reuses the same instance
     * and whatever fields it keeps.
     */
    HashMap<String, IWidgetState> widgetStates = new HashMap<>();

    /**
     * Parsed graph: each state name maps to a HashMap<String,String> from message to destination
     * state, stored as Object and cast back on lookup.
     */
    Map<String, Object> states = new HashMap<>();

    /**
     * Parses the whole resource up front; any parse or I/O failure is rethrown as
     * RuntimeException, so construction either yields the full table or fails.
     */
    public FPhiWidgetGraph ( Context context, int resource, IFPhiWidgetGraph eventHandler ) {
        this.eventHandler = eventHandler;
        this.context = context;

        InputStream input = context.getResources().openRawResource(resource);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(input);

            Element root = document.getDocumentElement();

            // getElementsByTagName searches all descendants, so State elements at any depth are
            // read in document order; a later State with the same name replaces the earlier one's
            // table.
            NodeList nodesState = root.getElementsByTagName(TAG_STATE);

            for (int i = 0; i < nodesState.getLength (); i ++) {
                Node node = nodesState.item(i);

                Element elementState = (Element) node;
                String stateName = elementState.getAttribute (ATTRIBUTE_NAME);

                HashMap<String, String> _transitions = new HashMap<>();
                // Also a descendant search, so Transition elements nested deeper inside this State
                // count too; if two transitions share a message, the later one wins.
                NodeList nodesTransition = elementState.getElementsByTagName(TAG_TRANSITION);

                for ( int y = 0; y < nodesTransition.getLength (); y ++) {
                    Node nodeTransition = nodesTransition.item(y);
                    Element elementTransition = (Element) nodeTransition;

                    String message = elementTransition.getAttribute(ATTRIBUTE_MESSAGE);
                    String destineState = elementTransition.getAttribute(ATTRIBUTE_TO);

                    _transitions.put ( message, destineState );
                }

                states.put ( stateName, _transitions );

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Closing in finally releases the raw resource stream even when parsing throws; a
                // failure to close is ignored.
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the cached object for the name if there is one; otherwise it constructs and caches
     * one for the thirteen known names. For any other name nothing is stored and null is returned,
     * and that null is passed to the handler as the current state.
     */
    private IWidgetState createWidgetState ( String state ) {
        IWidgetState existWidgetState = widgetStates.get(state);
        if ( existWidgetState != null ) {
            return existWidgetState;
        }
        switch ( state ) {
            case "UCWaitingFaceStart": {
                widgetStates.put(state, new WidgetStateUCWaitingFaceStart());
                break;
            }
            case "UCWaitingFacePrev": {
                widgetStates.put(state, new WidgetStateUCWaitingFacePrev ());
                break;
            }
            case "UCLivenessMoveStabilizing": {
                widgetStates.put(state, new WidgetStateUCLivenessMoveStabilizing ());
                break;
            }
            case "UCExtracting": {
                widgetStates.put(state, new WidgetStateUCExtracting ());
                break;
            }
            case "UCTimeout": {
                widgetStates.put(state, new WidgetStateUCTimeout ());
                break;
            }
            case "UCCancelByUserPrev": {
                widgetStates.put(state, new WidgetStateUCCancelByUserPrev ());
                break;
            }
            case "UCCancelByUser": {
                widgetStates.put(state, new WidgetStateUCCancelByUser());
                break;
            }
            case "UCFinishPrev": {
                widgetStates.put(state, new WidgetStateUCFinishPrev ());
                break;
            }
            case "UCFinish": {
                widgetStates.put(state, new WidgetStateUCFinish());
                break;
            }
            case "UCQR": {
                widgetStates.put(state, new WidgetStateUCQR());
                break;
            }
            case "UCQRChangeCamera": {
                widgetStates.put(state, new WidgetStateUCQRChangeCamera());
                break;
            }
            case "UCQRCameraChanged": {
                widgetStates.put(state, new WidgetStateUCQRCameraChanged());
                break;
            }
            case "UCNothing": {
                widgetStates.put(state, new WidgetStateUCNothing());
                break;
            }
            default:
                break;
        }

        IWidgetState newWidgetState = widgetStates.get(state);

        if ( newWidgetState != null ) {
            return newWidgetState;
        }

        return null;
    }

    /**
     * Runs on the UI thread via sendMessage. An exact match on the whole message is tried first;
     * failing that, only the text before the first '//' is tried, so "OnExtracting//extra" tries
     * "OnExtracting". A message without '//', or whose prefix has no transition, leaves the state
     * unchanged.
     */
    private void sendMessageSafe ( String message ) {
        if ( !states.containsKey( actualState) ) {
            return;
        }

        Map<String, String> transitions = (Map<String, String>) states.get( actualState);

        String _message = message;
        String destineState;

        if ( !transitions.containsKey( message ) ) {
            // If the message does not exist, search it this way:
            // Split '//' -> example "OnExtracting // OBSERVATIONS ..." -> "OnExtracting"

            String[] splitMessage = message.split("\\/\\/");

            if ( splitMessage.length > 1 ) {
                if ( transitions.containsKey( splitMessage[0] ) ) {
                    _message = splitMessage[0];
                }
                else {
                    return;
                }
            }
            else {
                return;
            }
        }

        destineState = transitions.get( _message );

        if ( destineState == null ) {
            return;
        }

        // With no handler registered the transition is not applied at all: actualState,
        // widgetState and lastTransitionMessage keep their old values.
        if ( eventHandler != null ) {
            lastTransitionMessage = message;

            actualState = destineState;
            // The state object is swapped before the handler is called, so the handler and later
            // frame callbacks already see the new state.
            widgetState = createWidgetState(actualState);
            eventHandler.newState(widgetState, actualState);
        }
    }

    //Return true if the message transition exist. Otherwise return false.
    public boolean hasMessageTransition ( String message, boolean logs ) {

        // Uses the same exact-then-prefix lookup as sendMessageSafe but only reports the outcome;
        // the current state and the handler are not touched.
        if ( !states.containsKey( actualState) ) {
            return false;
        }

        Map<String, String> transitions = (Map<String, String>) states.get( actualState);

        String _message = message;
        String destineState;

        if ( !transitions.containsKey( message ) ) {
            // If the message does not exist, search it this way:
            // Split '//' -> example "OnExtracting // OBSERVATIONS ..." -> "OnExtracting"

            String[] splitMessage = message.split("\\/\\/");

            if ( splitMessage.length > 1 ) {
                if ( transitions.containsKey( splitMessage[0] ) ) {
                    _message = splitMessage[0];
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        destineState = transitions.get( _message );

        if ( destineState == null ) {
            return false;
        }

        return true;
    }

    /**
     * Posts the transition to the UI thread so that camera or worker threads can call this. The
     * context must be an Activity or the cast throws ClassCastException; when called on the UI
     * thread, runOnUiThread runs the task at once.
     */
    public void sendMessage (String message) {
        ( (Activity) context ).runOnUiThread(new Runnable () {
            @Override
            public void run() {
                sendMessageSafe ( message );
            }
        });
    }

    /**
     * Names absent from the parsed graph are ignored. Unlike a transition, this sets the current
     * state even without a handler, and then notifies the handler if there is one.
     */
    public void setInitialState ( String state ) {
        if ( !states.containsKey( state) ) {
            return;
        }

        actualState = state;
        widgetState = createWidgetState(actualState);

        if ( eventHandler != null ) {
            this.eventHandler.newState(widgetState, actualState);
        }
    }

    /**
     * Forwards to the current state object. Returns false when there is none, either before any
     * state is set or when the current name is unknown to createWidgetState.
     */
    public boolean widgetStateOnEnterState ( FPhiWidgetPreview widget, String state ) {
        if ( widgetState != null ) {
            widgetState.onEnterState( widget, state );
            return true;
        }

        return false;
    }

    /**
     * Passes each camera frame to the current state object in the same way; false means nothing
     * handled the frame.
     */
    public boolean widgetStateOnNewFrame (FPhiWidgetPreview widget, byte[] frame, Camera simpleCamera) {
        if ( widgetState != null ) {
            widgetState.onNewFrame( widget, frame, simpleCamera );
            return true;
        }

        return false;
    }
}
