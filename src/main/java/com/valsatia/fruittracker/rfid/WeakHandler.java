package com.valsatia.fruittracker.rfid;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * This class is a standard {@link Handler} implementation using the 'weak reference' idiom.
 * 
 * This version allows you to specify which class the <code>handleMessage</code> method has to operate on
 * 
 * @param <T> The type of the class where the <code>handleMessage</code> method should be.
 */
public abstract class WeakHandler<T> extends Handler {

	/**
	 * Held weakly so queued messages do not keep the owner alive.
	 */
	private final WeakReference<T> weakRef;

	/**
	 * Constructs a WeakHandler for a given reference
	 * 
	 * @param t
	 *            The reference on which <code>handleMessage</code> should operate
	 * 
	 */
	public WeakHandler(T t) {
		weakRef = new WeakReference<T>(t);
	}

	/**
	 * Methods to override in sub classes
	 * 
	 * @param msg
	 *            The message details
	 * @param theActivity
	 *            The object passed to the constructor of this handler
	 */
	public abstract void handleMessage(Message msg, T theActivity);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// If the owner has been collected, the message is dropped without calling the subclass.
		T theActivity = weakRef.get();
		if (theActivity != null) {
			handleMessage(msg, theActivity);
		}
	}
}
