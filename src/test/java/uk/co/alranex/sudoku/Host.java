package uk.co.alranex.sudoku;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import uk.co.alranex.sudoku.logic.SudokuBoard;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, passes keys the way
 * the phone does and reads what the program holds.
 */
final class Host {

    static int firstState;
    static Displayable firstScreen;
    static long millisToMainMenu;

    static synchronized Sudoku start() throws Exception {

        if (Sudoku.getInstance() == null) {

            long started = System.currentTimeMillis();

            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {
                    "--rms", "memory", "--appclassloader", "system", Sudoku.class.getName() });

            firstState = Sudoku.getInstance().getState();

            firstScreen = shown((Displayable) field(Sudoku.getInstance(), "titleScreen"));

            waitForState(2, 15000);
            millisToMainMenu = System.currentTimeMillis() - started;
        }

        return Sudoku.getInstance();
    }

    static DisplayAccess display() {

        return MIDletBridge.getMIDletAccess(Sudoku.getInstance()).getDisplayAccess();
    }

    /**
     * The screen on display once the host has switched to the expected one, or after a second.
     */
    static Displayable shown(Displayable expected) throws InterruptedException {

        for (int i = 0; i < 50 && display().getCurrent() != expected; i++) {
            Thread.sleep(20);
        }

        return display().getCurrent();
    }

    static void waitForState(int state, long millis) throws InterruptedException {

        long end = System.currentTimeMillis() + millis;

        while (Sudoku.getInstance().getState() != state) {

            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state + " not reached, state is "
                        + Sudoku.getInstance().getState());
            }

            Thread.sleep(20);
        }
    }

    /**
     * A key pressed and released on the phone; the screen's loop reads it from its key states.
     * A menu takes a key only after a frame with none, so the press waits for one.
     */
    static void press(int keyCode) throws InterruptedException {

        Thread.sleep(150);
        display().keyPressed(keyCode);
        Thread.sleep(100);
        display().keyReleased(keyCode);
        Thread.sleep(200);
    }

    /**
     * The board the game screen plays on now; Load Game replaces it.
     */
    static SudokuBoard game() throws Exception {

        return (SudokuBoard) field(field(field(Sudoku.getInstance(), "gameScreen"), "board"), "puzzle");
    }

    static Object field(Object owner, String name) throws Exception {

        for (Class type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);

                return field.get(owner);
            }
            catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }
}
