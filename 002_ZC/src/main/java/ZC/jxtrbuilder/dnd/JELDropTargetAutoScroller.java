/*
 * Repeats scrolling on a Swing timer while a drag pointer stays near the edge of a JELAutoscroll
 * component. start records the component and point, updateLocation keeps the point current, and
 * each tick scrolls until the point falls inside the inner region, which stops the timer.
 */
package ZC.jxtrbuilder.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class JELDropTargetAutoScroller {

    private class TimerListener implements ActionListener{
		public synchronized void actionPerformed(ActionEvent e){
            // autoscroll returns the pointer's point after scrolling; a changed point is stored
            // for the next tick's test.
            if( !m_autoScroll.getInnerRegion(m_component).contains(m_currentLocation) ){
				Point newLocation = m_autoScroll.autoscroll(m_component,m_currentLocation);
				if(!newLocation.equals(m_currentLocation))
					updateLocation(m_component,newLocation);
            }else{
				stop();
            }
		}
    }

    private JELAutoscroll m_autoScroll;
    private Component m_component;
    private Timer m_timer;
    private Point m_currentLocation;

    public JELDropTargetAutoScroller(){
		// 100 ms is kept when a desktop property is missing or not an Integer, because the
		// exception is swallowed.
		int initialDelay = 100;
		int interval = 100;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
        try{
			initialDelay = ((Integer)toolkit.getDesktopProperty("DnD.Autoscroll.initialDelay")).intValue();
		}catch(Exception ex){
        }
        try{
			interval = ((Integer)toolkit.getDesktopProperty("DnD.Autoscroll.interval")).intValue();
		}catch(Exception ex){
        }
		m_timer = new Timer(interval,new TimerListener());
		m_timer.setInitialDelay(initialDelay);
    }

    public synchronized boolean isRunning(){
    	return m_timer.isRunning();
    }

    public synchronized JELAutoscroll getAutoscroll(){
    	return m_autoScroll;
    }

    public synchronized void start(
    	JELAutoscroll autoScroll,
    	Component component,
    	Point location
    ){
        // Calls made while running are ignored, so the first component stays the target until
        // stop.
        if( !m_timer.isRunning() ){
			m_autoScroll = autoScroll;
        	m_component = component;
        	m_currentLocation = location;
        	m_timer.start();
        }
    }

    public synchronized void stop() {
        if (m_timer.isRunning()) {
            m_timer.stop();
            m_autoScroll = null;
            m_currentLocation = null;
        }
    }

    public synchronized void updateLocation(
        Component component,
        Point location
    ) {
        if (component == m_component) {
            m_currentLocation = location;
        } else {
			// A point from another component is moved into the target's coordinates by way of
			// screen positions: (10,5) in a component at screen (200,100), with the target at
			// (150,80), gives (60,25).
			Point componentLocOnScreen = component.getLocationOnScreen();
			Point targetComponentLocOnScreen = m_component.getLocationOnScreen();
            m_currentLocation = new Point(
				location.x+componentLocOnScreen.x-targetComponentLocOnScreen.x,
				location.y+componentLocOnScreen.y-targetComponentLocOnScreen.y
			);
        }
    }

}
