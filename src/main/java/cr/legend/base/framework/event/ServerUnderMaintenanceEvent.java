package cr.legend.base.framework.event;

import cr.legend.base.framework.error.ResponseError;

/**
 * Posted when the API answers 503: the server is under maintenance.
 */
public class ServerUnderMaintenanceEvent extends BaseEvent {
    public ServerUnderMaintenanceEvent(ResponseError responseError) {
        super(responseError);
    }
}
