package cr.legend.base.framework.event;

/**
 * Posted (sticky) to log the user out everywhere.
 */
public class LogoutEvent extends BaseEvent {
}
