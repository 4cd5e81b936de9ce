/*
 * A counting wake-up signal: counter holds the pending wakeups, waitUntil consumes one, and the
 * wakeup methods add one or set the count, all under the object's monitor.
 */
package com.brabevia.kmlib.kmcommon.common;

public class WaitEvent
{
	protected int counter;

    public WaitEvent()
    {
        super();
    }
    
    public WaitEvent(int counter)
    {
    	this.counter = counter;
    }
	
    public synchronized boolean waitUntil()
    {
        try
        {
            // This waits only once, not in a loop, so a waiter that wakes with counter still at
            // zero returns false, for example after a spurious wakeup or when another waiter took
            // the count.
            if (counter <= 0) super.wait();
            if (counter > 0) { counter--; return true; }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    	return false;
    }

    public synchronized boolean waitUntil(long timeout)
    {
        try
        {
        	if(counter <= 0) super.wait(timeout);
        	if(counter > 0){counter--; return true;}
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    	return false;

    }

    public synchronized void wakeupOne()
    {
        if (counter > 0) counter++;
        else
        {
            counter = 1;
            super.notify();
        }
    }

    public synchronized void wakeupAll()
    {
        // A zero or negative counter becomes exactly 1, so notifyAll wakes every waiter but only
        // one of them returns true.
        if(counter > 0) counter++;
        else
        {
            counter = 1;
            super.notifyAll();
        }
    }

    public synchronized void wakeupAllIf()
    {
    	if(counter <= 0){
    		counter = 1;
    		super.notifyAll();
    	}
    }
    
    public synchronized void reset()
    {
    	if(counter <= 0) super.notifyAll();
    	counter = 0;
    }
}
