package cr.legend.base.framework.event;

/**
 * Event to make shared warning dialog communicate events.
 *
 */
public class SharedWarningDialogButtonPressedEvent {

    /**
     * Only these two buttons can be reported.
     */
    public enum Button { OK_BUTTON, CANCEL_BUTTON }

    /**
     * The fields are final and set once, so the event never changes after construction. tag and
     * sender are stored as given, null included.
     */
    private final Button mButton;
    private final String mTag;
    private final String mSender;

    /**
     * Constructor.
     * 
     * @param button Pressed button
     * @param tag Warning dialog tag.
     * @param sender Class that shows this dialog.
     */
    public SharedWarningDialogButtonPressedEvent(final Button button, final String tag, final String sender) {
        mButton = button;
        mTag = tag;
        mSender = sender;
    }

    public Button getButton() {
        return this.mButton;
    }

    public String getSender() {
        return this.mSender;
    }

    public String getTag() {
        return this.mTag;
    }

    @Override
    public String toString() {
        return "SharedWarningDialogButtonPressedEvent{" +
                "mButton=" + mButton +
                ", mTag='" + mTag + '\'' +
                ", mSender='" + mSender + '\'' +
                '}';
    }
}
