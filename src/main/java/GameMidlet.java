/*
 * Runs the game as a MIDlet. The constructor stores itself in a static field through which other
 * classes, such as Enemy, reach the GameScreen, and the lifecycle callbacks create, show, pause
 * and resume that screen's thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    static GameMidlet instance;
    
    Display display;
    
    GameScreen canvas;
    
    public GameMidlet() {
        instance = this;
    }

    public void startApp() {
    
        display = Display.getDisplay(this);
        
        // The first call builds the GameScreen; a resume after pauseApp restarts its loop.
        if (canvas == null)
            canvas = new GameScreen(display);
        else
            canvas.startThread();
        
        display.setCurrent(canvas);
    }

    public void pauseApp() {
        if (canvas != null) 
            canvas.stopThread();
    }

    public void destroyApp(boolean unconditional) {
    }
    
    /**
     * Clears instance after notifyDestroyed, so any later read of GameMidlet.instance gets null.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
