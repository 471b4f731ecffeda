package cr.legend.base.framework.event;

import cr.legend.base.framework.error.ResponseError;

/**
 * An event that carries the result of a request: successful unless it holds an error.
 */
public class BaseEvent {
    private ResponseError error;

    public BaseEvent() {
    }

    public BaseEvent(ResponseError error) {
        this.error = error;
    }

    public ResponseError getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
