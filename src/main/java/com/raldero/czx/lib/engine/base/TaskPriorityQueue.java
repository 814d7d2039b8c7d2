/*
 * Keeps Tasks ordered as high, then medium, then low priority, first-in first-out within each
 * band. Three counters hold each band's end index. Additions insert at the end of the task's band,
 * and removals pull the later band ends back. Tasks must be added and removed through the
 * overridden methods here, since inherited Vector mutators leave the counters unchanged.
 */
package com.raldero.czx.lib.engine.base;

import com.raldero.czx.utils.C;

import java.util.Vector;

public class TaskPriorityQueue extends Vector<Task>{
    private static final long serialVersionUID = -7146978256965913213L;
    /**
     * These are exclusive band ends; with only these methods in use, 0 <= high <= medium <= low ==
     * size().
     */
    private int mHighPrioPos;
    private int mMedPrioPos;
    private int mLowPrioPos;
    
    public TaskPriorityQueue()
    {
        super();
        mHighPrioPos = 0;
        mMedPrioPos = 0;
        mLowPrioPos = 0;
    }

	/**
	 * Example: with ends 1,2,3, a medium task gets index 2 and the ends become 1,3,4. Any priority
	 * other than high or medium counts as low.
	 */
	private int increasePositionsByPriority(int priority)
	{
	    int pos = 0;
	    switch(priority)
	    {
	        case C.HIGH_PRIORITY:
	            pos = mHighPrioPos;
	            mHighPrioPos++;
	            mMedPrioPos++;
	            mLowPrioPos++;
	            break;
	        case C.MEDIUM_PRIORITY:
	            pos = mMedPrioPos;
	            mMedPrioPos++;
	            mLowPrioPos++;
	            break;
	        default:
	            pos = mLowPrioPos;
	            mLowPrioPos++;
	            break;
	    }
	    
	    if (pos < 0)
	    {
	        pos = 0;
	    }
	    
	    return pos;
	}
	
	/**
	 * The band is chosen by index: removing index 2 with ends 1,3,4 gives 1,2,3.
	 */
	private void decreasePositionsByLocation(int location)
	{
	    if (location < mHighPrioPos)
	    {
            mHighPrioPos--;
            mMedPrioPos--;
            mLowPrioPos--;
	    }
	    else if (location < mMedPrioPos)
	    {
            mMedPrioPos--;
            mLowPrioPos--;
	    }
	    else if (location < mLowPrioPos)
	    {
            mLowPrioPos--;
	    }
	}
	
	private void decreasePositionsByPriority(int priority)
	{
	    switch (priority)
	    {
	        case C.HIGH_PRIORITY:
	            mHighPrioPos--;
	            mMedPrioPos--;
	            mLowPrioPos--;
	            break;
	            
	        case C.MEDIUM_PRIORITY:
	            mMedPrioPos--;
	            mLowPrioPos--;
	            break;
	            
	        default:
	            mLowPrioPos--;
	            break;
	    }
	}
	
	@Override
	public synchronized void addElement(Task task)
	{
	    if (task == null)
	    {
	        return;
	    }
	    
	    int pos = increasePositionsByPriority(task.getPriority());
	    super.add(pos, task);
	}
	
	@Override
	public synchronized void removeAllElements()
	{
	    mHighPrioPos = 0;
	    mMedPrioPos = 0;
	    mLowPrioPos = 0;
	    super.removeAllElements();
	}
	
	public synchronized boolean removeElement(Task task)
	{
        if (task == null)
        {
            return false;
        }
        
        // super.removeElement would call removeElementAt, which moves the band ends a second time
        int location = indexOf(task);
        if (location < 0)
        {
            return false;
        }
        // The counters move before removal, so the task's priority must be unchanged since it was
        // added.
        decreasePositionsByPriority(task.getPriority());
        super.removeElementAt(location);
        return true;
	}
	
	@Override
	public synchronized void removeElementAt(int location)
	{
	    // Negative indices are ignored.
	    if (location < 0)
	    {
	        return;
	    }
	    
	    decreasePositionsByLocation(location);
	    super.removeElementAt(location);
	}
	
}
