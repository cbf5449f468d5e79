package unnamed;

/**
 * STAND-IN, NOT THE REAL SERVICE. The game bills purchases through the operator's premium-SMS
 * billing service; this class only stands in for it so the game runs without one. It sends
 * nothing and always answers unpaid: every send ends as failed (status 1). Only test code may set
 * paid, to make it answer paid (status 0).
 */
public final class BillingManager implements Runnable
{
    /**
     * Set only by test code: true makes every send end as paid.
     */
    public static boolean paid = false;

    private volatile boolean ready;
    private volatile byte status;

    public BillingManager(String number, String name)
    {
    }

    /**
     * Takes the destination and text of the next message; the stand-in sends nothing.
     */
    public final void sendRequest(String dest, String text)
    {
    }

    /**
     * Answers on a short thread of its own, as a real send would, while the game polls isReady.
     */
    public final void start()
    {
        new Thread(this).start();
    }

    public final void run()
    {
        this.status = (byte)(paid ? 0 : 1);
        this.ready = true;
    }

    public final boolean isReady()
    {
        return this.ready;
    }

    /**
     * false clears ready, so one answer is read only once.
     */
    public final void setEnabled(boolean enabled)
    {
        if (!enabled)
        {
            this.ready = false;
        }
    }

    /**
     * 0 when the send went out, anything else when it failed.
     */
    public final byte getStatus()
    {
        return this.status;
    }
}
