/*
 * Keeps released objects in a FIFO list for reuse, and both acquire and release lock on the pool.
 */
package com.cn21.sdk.util.pool;

import java.util.LinkedList;

/**
 * 对象池
 * 
 */
public class ObjectPool<O>
{
	protected LinkedList<O> idleObjects = new LinkedList<O>();
	protected int maxIdle;
	protected ObjectFactory<O> factory;
	
	public ObjectPool( int maxIdle )
	{
		this.maxIdle = maxIdle;
		this.factory = null;
	}
	
	public O acquire()
	{
		synchronized ( this )
		{
			O obj = null;
			if ( idleObjects != null )
			{
				// poll returns the oldest idle object, or null when none is idle.
				obj = idleObjects.poll();
			}
			else if ( factory != null )
			{
				obj = factory.create();
			}
			
			return obj;
		}
	}
	
	public void release( O object )
	{
		synchronized ( this )
		{
			// A maxIdle of zero means no cap and no duplicate check.
			if ( maxIdle == 0 )
			{
				idleObjects.add( object );
			} 
			else if ( idleObjects.size() < maxIdle )
			{
				if ( !idleObjects.contains( object ) )
				{
					idleObjects.add( object );
				}
			}
		}
	}
}
