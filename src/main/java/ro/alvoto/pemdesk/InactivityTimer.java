/*
 * Listens to every mouse and key event in the application, and runs a repeating Swing timer that
 * first fires after 5000 ms and then every 5000 ms. Only MOUSE_CLICKED and KEY_TYPED count as
 * activity: they restart the timer and call onActivity. Nothing is watched until start is called.
 */
package ro.alvoto.pemdesk;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

class InactivityTimer implements AWTEventListener, ActionListener 
	{	
	private Window window;
	private static int initialDelay=5000;
	private static int delay=5000;
	private Timer timer = new Timer(0, this);
	private boolean activity = true;
	public InactivityTimer(Window window) 
		{
		this.window = window;
		}	
	public final void start() 
		{
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		timer.setInitialDelay(initialDelay);
		timer.setDelay(delay);
		timer.setRepeats(true);
		timer.start();
		}
	public void onActivity() 
		{
			// hook for subclasses
		}
	public void onIdle() 
		{
			// hook for subclasses
		}	
	@Override
	public void eventDispatched(AWTEvent e) 
		{
		if(e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == KeyEvent.KEY_TYPED) 
			{
			if(timer.isRunning()) 
				{
				timer.restart();
				}
			onActivity();
			activity = true;
			}
		}
	@Override
	public void actionPerformed(ActionEvent e) 
		{
		// activity stays false after the first firing, so one long idle stretch gives a single
		// onIdle, not one call every 5000 ms.
		if(activity) 
			{
			onIdle();
			}
		activity = false;
		}

	}
