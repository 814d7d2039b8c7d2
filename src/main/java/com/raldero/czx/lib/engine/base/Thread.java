package com.raldero.czx.lib.engine.base;

import com.raldero.czx.lib.utils.L;

/**
 * Runs queued tasks one at a time on its own java.lang.Thread, highest band first. Subclasses
 * handle each task in mainLoop. This is a Runnable, not a java.lang.Thread.
 */
public abstract class Thread implements Runnable {
	
	/**
	 * These are java.lang.Thread priorities (1 to 10) for start(int), not task priorities.
	 */
	public static final int LOW_PRIORITY = 2;
	public static final int MEDIUM_PRIORITY = 5;
	public static final int HIGH_PRIORITY = 9;

	

	private volatile boolean	mIsExit;
	private volatile boolean	mReadyToExit;
	private String 		 		mName;
	private TaskPriorityQueue	mTaskQueue;
	private Object		 		mCurTask;
	private boolean		 		mIsStop;
	
	/**
	 * Create a thread with the given name
	 * 
	 * @param name the thread name
	 */
	public Thread(String name)
	{    
	    this(name, null);
	}
	
	public Thread(String name, TaskPriorityQueue taskQueue)
	{
		mName = name;
		mIsExit = false;
		mReadyToExit = false;
		mIsStop = false;
		if (taskQueue != null)
		{
		    mTaskQueue = taskQueue;
		}
		else
		{
		    mTaskQueue = new TaskPriorityQueue();
		}
	}
	
	/**
	 * The main routine for the thread. 
	 */
	@Override
	public void run()
	{
		// Keeps looping until exit is requested and the queue is empty.
		while (!mIsExit || !mTaskQueue.isEmpty())
		{
			synchronized(mTaskQueue)
			{
				// Waits while idle; addTask and kill notify the queue. An interrupt is only
				// logged, and the wait repeats.
				while(!mIsExit && mTaskQueue.isEmpty())
				{
					try
					{
						mTaskQueue.wait();
					}
					catch(InterruptedException e)
					{
						if (L.ERROR)
						{
							L.e("Thread", "[" + mName + "]: Failed to retrieve task", e);
						}
					}					
				}
				
				if (!mTaskQueue.isEmpty())
				{
					// The head is taken under the queue lock, so removal and the band counters
					// stay consistent with concurrent addTask calls.
					mCurTask = mTaskQueue.elementAt(0);
					mTaskQueue.removeElementAt(0);
				}
			}
			
			if (mCurTask != null)
			{
			    // A task taken after kill is dropped without running.
			    if (mIsExit)
			    {
			        break;
			    }
			    else
			    {
    				// An exception from mainLoop is logged, and the loop moves on to the next
    				// task.
    				try
    				{
    	                mainLoop(mCurTask);
    				}
    				catch(Exception e)
    				{
    					if (L.ERROR)
    					{
    						L.e("Thread", "[" + mName + "]: Failed to handle task", e);
    					}
    				}
    				
    				mCurTask = null;
			    }
			}
		}
		
		// no current task and just clear the task queue
		removeAllTasks();
		// Set last, so kill returns only after the queue has been cleared.
		mReadyToExit = true;
	}
	
	/**
	 * kill the thread and clear the task queue
	 */
	public void kill()
	{
	    mIsExit = true;
	    
	    removeAllTasks();
	    // Blocks the caller, waking the worker every 50 ms until run sets mReadyToExit. Call only
	    // after start, or this loop never ends.
	    while(true)
	    {
	        synchronized(mTaskQueue)
	        {
	            if (mTaskQueue != null)
	            {
	                mTaskQueue.notifyAll();
	            }
	        }
	        
	        if (mReadyToExit)
	        {
	            break;
	        }
	        
	        sleep(50);
	    }
	}

	/**
	 * The main routine for the thread. 子类在其中继续实现其线程的子定义
	 */
	protected abstract void mainLoop(Object task);


	public void sleep(int ms)
	{
		if (ms > 0)
		{
			try
			{
				java.lang.Thread.sleep(ms);
			}
			catch(InterruptedException e)
			{
				if (L.ERROR)
				{
					L.e("Thread", "[" + mName + "]: Failed to sleep", e);
				}		
			}
		}		
	}

	/**
	 * stop accepting new tasks
	 */
	public void stop()
	{
	    mIsStop = true;
	}
	
	/**
	 * accept new tasks again after stop
	 */
	public void resume()
	{
	    mIsStop = false;
	}
	
	/**
	 * get the tasks size of the thread
	 * @return the tasks size of the thread
	 */
	public int numOfTasks()
	{
		synchronized(mTaskQueue)
		{
		    return mTaskQueue.size();
		}
	}
	
	/**
	 * add a task to the thread task queue
	 * @param task the task want to be added
	 */
	public void addTask(Task task)
	{
		if (task == null)
		{
			if (L.ERROR)
			{
				L.e("Thread", "[" + mName + "]: Cannot add NULL task to the task queque");
			}		
		}
		else
		{
		    // While stopped, new tasks are discarded, not kept for resume.
		    if (!mIsStop)
		    {
        		synchronized(mTaskQueue)
        		{	
        			mTaskQueue.addElement(task);
        			mTaskQueue.notify();
        		}
		    }
		}
	}
	
	/**
	 * remove all tasks
	 */
	public void removeAllTasks()
	{
		synchronized(mTaskQueue)
		{
		    if (!mTaskQueue.isEmpty())
		    {
		        mTaskQueue.removeAllElements();
		    }
		}
	}
	
	/**
	 * Start the thread
	 */
	public void start()
	{
	    start(MEDIUM_PRIORITY);
	}
	
	
	public void start(int priority)
	{
        java.lang.Thread thread = new java.lang.Thread(this);
        
        // Out-of-range values fall back to MEDIUM_PRIORITY (5). For example, 0 or 11 become 5.
        if (priority >10 || priority < 1)
        {
            priority = MEDIUM_PRIORITY;
        }
        
        thread.setPriority(priority);
        thread.start();
	}

    /**
     * remove a queued task
     */
	public void removeTask(Object victim){
		if(victim==null){
			return;
		}
		synchronized(mTaskQueue)
		{
		    if (!mTaskQueue.isEmpty())
		    {
		        if (mTaskQueue.contains(victim))
		        {
		            mTaskQueue.removeElement(victim);
		        }
		    }
		}
	}
	
	/**
	 * remove all queued tasks added by the given object
	 * @param parent the object who added the tasks
	 */
	public void removeAllTasks(Object parent)
	{
		if (parent != null)
		{
			synchronized (mTaskQueue)
			{
				// Walks backwards, so removing index i does not shift entries not yet visited.
				for (int i = mTaskQueue.size() - 1; i >= 0; i--)
				{
				    Task task = mTaskQueue.elementAt(i);
					// Owners are compared by identity, not equals.
					if(task.getOwner() == parent)
					{
						mTaskQueue.removeElementAt(i);
					}
				}
			}
		}
	}
	
	/**
	 * get thread name
	 * @return the thread name
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * check if the thread is ready to exit
	 * @return if the thread is ready to exit
	 */
	public boolean isReadyToExit()
	{
	    return mReadyToExit;
	}
	
	public Object getCurTask()
	{
	    return mCurTask;
	}
}
