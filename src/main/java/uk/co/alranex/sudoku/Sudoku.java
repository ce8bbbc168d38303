/*
 * Runs the Sudoku application as a MIDlet. The constructor reads the saved difficulty, builds two
 * sets of three bitmap fonts and the title, game and loading screens, and then opens on the title
 * screen. Other code reaches the single instance through getInstance() and drives it by passing
 * integer state codes to setState(), which records a state, swaps the displayed screen and
 * forwards the request to the game screen. The MIDlet lifecycle methods start, stop and shut down
 * whichever screens still exist, and on exit the active game and the difficulty level are saved
 * through GridPersister.
 */
package uk.co.alranex.sudoku;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import uk.co.alranex.j2me.BitmapFont;
import uk.co.alranex.j2me.GameLoopCanvas;
import uk.co.alranex.j2me.Log;
import uk.co.alranex.sudoku.logic.GridPersister;
import uk.co.alranex.sudoku.view.GameScreen;
import uk.co.alranex.sudoku.view.LoadingScreen;
import uk.co.alranex.sudoku.view.SplashScreen;

/**
 * The master class for the Sudoku MIDlet which drives the application.
 *
 */
public class Sudoku extends MIDlet {
    /**
     * Set by the constructor, so getInstance() returns null until the MIDlet has been created.
     */
    private static Sudoku        instance;
    
    /**
     * The screen last passed to showDisplayable(); startApp() shows it again on resume, and case 0
     * of setState() stops it through a cast to GameLoopCanvas.
     */
    private Displayable          currentDisplayable;
    
    /**
     * Set to null once state 1 is entered, so every later use goes through a null check.
     */
    private SplashScreen         titleScreen;
    private GameScreen           gameScreen;
    private LoadingScreen        progressScreen;
    
    private BitmapFont[]         largeFonts;
    private BitmapFont[]         smallFonts;
    
    /**
     * state holds the last state recorded by setState(), which is not always the code passed in:
     * code 1 records 2, and codes 16 and 17 record nothing. displayWidth and displayHeight are
     * refreshed on each showDisplayable() call, and difficulty is passed to newBoard() and saved
     * on exit.
     */
    private int                  state,
                                 displayWidth,
                                 displayHeight,
                                 difficulty;
    
    public Sudoku() {
        instance = this;
        
        // Falls back to level 1 when nothing is stored, the same value loadDifficultyLevel()
        // returns when reading fails.
        difficulty = GridPersister.hasSavedDifficultyLevel() ? GridPersister.loadDifficultyLevel() : 1;

        // Index 0 to 2 selects a size; getLargeFont() and getSmallFont() index straight into these
        // arrays, so any other id throws ArrayIndexOutOfBoundsException.
        largeFonts = new BitmapFont[3];
        largeFonts[0] = new BitmapFont(8);
        largeFonts[1] = new BitmapFont(14);
        largeFonts[2] = new BitmapFont(20);
        
        smallFonts = new BitmapFont[3];
        smallFonts[0] = new BitmapFont(4);
        smallFonts[1] = new BitmapFont(7);
        smallFonts[2] = new BitmapFont(10);
        
        titleScreen = new SplashScreen();
        gameScreen = new GameScreen();
        progressScreen = new LoadingScreen();
        
        // Opens on the title screen, which sets state 1 by itself when it has run.
        setState(0);
    }
    
    public static Sudoku getInstance() {
        return instance;
    }
    
    public final BitmapFont getLargeFont(int id) {
        return largeFonts[id];
    }
    
    public final BitmapFont getSmallFont(int id) {
        return smallFonts[id];
    }
        
    // Switches the application to the given state code
    public final void setState(int newState) {
        // Each case sets up the screens for one state. Cases 16 and 17 act on the current game
        // without changing state, and unknown codes are only logged.
        switch(newState) {
            case 0:
                // Null only on the first call, made from the constructor; after that every
                // displayable seen here must be a GameLoopCanvas for the cast to succeed.
                if(currentDisplayable != null) {
                    ((GameLoopCanvas)currentDisplayable).stop();
                }

                currentDisplayable = titleScreen;
                
                state = 0;
                
                titleScreen.setFullScreenMode(true);

                showDisplayable(currentDisplayable);
                
                titleScreen.start();
                
                break;
                
            case 1:
                // Stopped before being dropped so that its game loop no longer runs once the game
                // screen starts.
                titleScreen.stop();
                
                // Cleared so that the null checks in startApp(), pauseApp() and destroyApp() skip
                // the title screen from now on.
                titleScreen = null;
                
                currentDisplayable = gameScreen;
                
                // Records 2 rather than 1, so getState() never reports 1 after this transition.
                state = 2;
                
                showDisplayable(currentDisplayable);
                
                gameScreen.start();
                
                break;
                
            case 2:
                // Returns to the main menu on the game screen that is already showing, without
                // calling showDisplayable().
                gameScreen.resetMainMenu();
                
                gameScreen.setFullScreenMode(true);

                state = 2;
                
                break;
                
            case 3:
                // The loading screen is shown and started before newBoard() is called, so it is on
                // screen while the board is built. State 3 lets startApp() restart it after a
                // pause.
                progressScreen.setMessage("Generating");

                progressScreen.setFullScreenMode(true);
                
                currentDisplayable = progressScreen;
                
                state = 3;
                
                showDisplayable(currentDisplayable);
                
                progressScreen.start();

                gameScreen.newBoard(
                        true,
                        difficulty,
                        7);
                
                break;
                
            case 4:
                state = 4;

                gameScreen.loadGame();
                
                break;
                
            case 5:
                state = 5;
                
                gameScreen.newBoard(
                        false,
                        0,
                        8);

                break;
                
            case 6:
                gameScreen.setFullScreenMode(true);

                gameScreen.selectDifficulty(difficulty);
                
                state = 6;
                
                break;
                
            case 7:
                // Only when arriving from the loading screen: the game screen is shown again
                // before the loading screen is shut down.
                if(progressScreen.isRunning()) {
                    currentDisplayable = gameScreen;
                    showDisplayable(currentDisplayable);
                    progressScreen.shutdown();
                }

                state = 7;
                
                // Reapplies the full-screen setting the game screen reports, because menu states
                // such as 6, 9, 12 and 13 force full-screen mode on.
                gameScreen.setFullScreenMode(gameScreen.isFullScreen());

                if(!gameScreen.isGameActive()) {
                    gameScreen.setGameActive();
                }
                
                // Forces a layout pass at the game screen's current size after the mode change.
                gameScreen.sizeChanged(gameScreen.getWidth(), gameScreen.getHeight());
                
                break;
                
            case 8:
                state = 8;

                gameScreen.setFullScreenMode(gameScreen.isFullScreen());
                
                break;
                
            case 9:
                gameScreen.setFullScreenMode(true);
                
                gameScreen.resetInGameMenu();
                
                state = 9;
                
                break;
                
            case 10:
                state = 10;
                
                gameScreen.showWinScreen();
                
                break;
                
            case 11:
                state = 11;
                
                break;
                
            case 12:
                state = 12;

                gameScreen.setFullScreenMode(true);
                
                gameScreen.fillNotes();
                
                break;
                
            case 13:
                state = 13;

                gameScreen.setFullScreenMode(true);
                
                gameScreen.clearNotes();
                
                break;
                
            case 14:
                state = 14;

                gameScreen.showSolution();
                
                break;
                
            // These act on the running game and leave state at its previous value.
            case 16:
                gameScreen.clearWrongEntries();
                
                break;
                
            case 17:
                gameScreen.showHint();
                
                break;
                
            case 15:
                state = 15;
                quit();
                
                break;
                
            case 18:
                state = 18;

                gameScreen.setFullScreenMode(gameScreen.isFullScreen());
                
                break;
                
            default:
                Log.logMessage("Sudoku.setState() : Unknown state code - " + newState);
        }
    } 
    
    public final int getState() {
        return state;
    }
    
    /**
     * Returns the game screen's isGameActive() result, and false when there is no game screen.
     */
    public final boolean isGameActive() {
        if(gameScreen != null) {
            return gameScreen.isGameActive();
        }
        
        return false;
    }
    
    public final int getBoardSizeIndex() {
        // Reports 0 when there is no game screen.
        return gameScreen != null ? gameScreen.getBoardSizeIndex() : 0;
    }
    
    public final void setMenuSizeMode(int sizeMode) {
        if(gameScreen != null) {
            gameScreen.setMenuSizeMode(sizeMode);
        }
    }
    
    public final int getDisplayWidth() {
        return displayWidth;
    }    
    
    public final int getDisplayHeight() {
        return displayHeight;
    }
    
    public final void toggleFullScreen() {
        if(gameScreen != null) {
            // Whatever toggleFullScreen() returns is applied as the display mode.
            gameScreen.setFullScreenMode(gameScreen.toggleFullScreen());
        }
    }
    
    public final void setDifficulty(int newLevel) {
        difficulty = newLevel;
    }
    
    public final int getDifficulty() {
        return difficulty;
    }
    
    /**
     * Every screen switch also passes the new display size to the game screen, even when another
     * screen is being shown, so the game screen's layout follows the current display. Any
     * exception is logged and not rethrown.
     */
    private void showDisplayable(Displayable displayable) {
        try {
            Display.getDisplay(this).setCurrent(displayable);
            
            displayWidth = displayable.getWidth();
            displayHeight = displayable.getHeight();
            
            gameScreen.sizeChanged(displayWidth, displayHeight);
        } 
        catch(Exception e) {
            Log.logError("Sudoku.showDisplayable() : Exception caught in - " + e, e);
        }
    }
    
    public final void quit() {
        try {
            // If destroyApp() throws MIDletStateChangeException, notifyDestroyed() is skipped and
            // the exception is dropped.
            destroyApp(true);
            
            notifyDestroyed();
        } 
        catch(MIDletStateChangeException e) {
            // Ignore
        }
    }
    
    /**
     * At most one screen is restarted, chosen by the recorded state; the current displayable is
     * then shown again in every case. The game screen waits until the title screen is released.
     */
    public void startApp() throws MIDletStateChangeException {
        if((state == 0 || state == 1) && titleScreen != null && titleScreen.isStopped()) {
            titleScreen.start();
        }
        else if((state == 3 || state == 14) && progressScreen != null && progressScreen.isStopped()) {
            progressScreen.start();
        }
        else if(titleScreen == null && gameScreen != null && gameScreen.isStopped()) {
            gameScreen.start();
        }

        // Runs in every case, which also refreshes the stored display size after a resume.
        showDisplayable(currentDisplayable);
    }

    /**
     * Stops each screen whose loop is running but keeps the objects, so startApp() can restart
     * them.
     */
    public void pauseApp() {
        if(titleScreen != null && titleScreen.isRunning()) {
            titleScreen.stop();
        }
        
        if(progressScreen != null && progressScreen.isRunning()) {
            progressScreen.stop();
        }
        
        if(gameScreen != null && gameScreen.isRunning()) {
            gameScreen.stop();
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Each remaining screen is shut down; the title screen is skipped once setState(1) has
        // released it.
        if(titleScreen != null) {
            titleScreen.shutdown();
        }
        
        if(progressScreen != null) {
            progressScreen.shutdown();
        }
        
        if(gameScreen != null) {
            // An active game is saved before its screen is disposed.
            if(gameScreen.isGameActive()) {
                gameScreen.saveGame();
            }
            
            gameScreen.shutdown();
        }
        
        // Written on every exit and read back by the next constructor call.
        GridPersister.saveDifficultyLevel(difficulty);
    }
}
