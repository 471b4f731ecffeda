/*
 * Event that passes a ResponseError to BaseEvent and adds a flag for whether the session token has
 * expired.
 */
package cr.legend.base.framework.event;

import cr.legend.base.framework.error.ResponseError;

public class SessionTokenExpiredEvent extends BaseEvent
{
    private boolean expired;

    public SessionTokenExpiredEvent(ResponseError responseError, boolean expired)
    {
        super(responseError);
        this.expired = expired;
    }

    public boolean isExpired()
    {
        return expired;
    }
}
