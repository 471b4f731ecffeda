package errors;

import java.util.List;

import cr.legend.base.framework.error.MessageModel;
import cr.legend.base.framework.error.ResponseError;

/**
 * Picks the text to show for an error: the first message of its body, or "" when it has none.
 */
public final class ErrorMessageResolver {

    private ErrorMessageResolver() {
    }

    public static String resolve(ResponseError error) {
        List<MessageModel> messages = error == null ? null : error.getMessages();
        if (messages == null || messages.isEmpty() || messages.get(0).getMessage() == null) {
            return "";
        }
        return messages.get(0).getMessage();
    }
}
