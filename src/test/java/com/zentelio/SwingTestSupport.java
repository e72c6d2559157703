package com.zentelio;

import static org.junit.Assert.assertTrue;

import com.zentelio.ab.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Swing helpers the test classes share: finding windows and buttons, the event thread, polling, small files. */
public class SwingTestSupport {

  /** Code to run on the event thread. */
  public interface Step { void run() throws Exception; }

  /** A condition to poll. */
  public interface Check { boolean ok() throws Exception; }

  /** Runs STEP on the event thread and rethrows the Exception it throws (an Error comes wrapped in an InvocationTargetException). */
  public static void onEdt(Step step) throws Exception {
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { step.run(); } catch (Exception e) { failure[0] = e; }
    });
    if (failure[0] != null) throw failure[0];
  }

  /** Like onEdt, but an Error (a failed assertion) thrown on the event thread is rethrown as it is, too. */
  public static void onEdtRethrowingErrors(Step step) throws Exception {
    final Throwable[] failure = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try { step.run(); } catch (Throwable e) { failure[0] = e; }
    });
    if (failure[0] instanceof Exception) throw (Exception)failure[0];
    if (failure[0] != null) throw (Error)failure[0];
  }

  /** Like onEdt, but whatever STEP throws reaches the caller wrapped (RuntimeException inside an InvocationTargetException). */
  public static void onEdtWrapped(Step step) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try { step.run(); } catch (Exception ex) { throw new RuntimeException(ex); }
    });
  }

  /** Polls CHECK off the event thread for up to 10 seconds and asserts it holds. */
  public static void waitFor(Check check) throws Exception {
    for (int i = 0; i < 100 && !check.ok(); i++) Thread.sleep(100);
    assertTrue(check.ok());
  }

  /** Polls CHECK on the event thread for up to 15 seconds; an AssertionError if it never holds. */
  public static void waitForOnEdt(Check check) throws Exception {
    for (int i = 0; i < 150; i++) {
      final boolean[] ok = new boolean[1];
      onEdt(() -> ok[0] = check.ok());
      if (ok[0]) return;
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }

  /** The showing dialog or frame titled TITLE, waiting up to 10 seconds for it. */
  public static Window findWindow(String title) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        String t = w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
        if (w.isShowing() && title.equals(t)) return w;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no window " + title);
  }

  /** The showing dialog (frames do not count) titled TITLE, waiting up to 10 seconds for it. */
  public static Window findDialog(String title) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog)w).getTitle())) return w;
      Thread.sleep(100);
    }
    String shown = "";
    for (Window w : Window.getWindows())
      if (w.isShowing()) shown += " [" + (w instanceof Dialog ? ((Dialog)w).getTitle() : w.getClass().getName()) + "]";
    throw new AssertionError("no window " + title + ", showing:" + shown);
  }

  /** A showing window of TYPE, waiting up to 10 seconds for it. */
  public static Window waitWindow(Class type) throws Exception {
    return waitWindow(type, null);
  }

  /** A showing window of TYPE other than NOT, waiting up to 10 seconds for it. */
  public static Window waitWindow(Class type, Window not) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && w != not) return w;
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName());
  }

  /** The showing AppBuilder main window, waiting up to 10 seconds for it. */
  public static MainFrame mainFrame() throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing()) return (MainFrame)f;
      Thread.sleep(100);
    }
    throw new AssertionError("no main window");
  }

  /** All components under C, depth first. */
  public static List<Component> all(Container c) {
    List<Component> list = new ArrayList<>();
    for (Component child : c.getComponents()) {
      list.add(child);
      if (child instanceof Container) list.addAll(all((Container)child));
    }
    return list;
  }

  /** The first button under C (showing or not) with TEXT. */
  public static AbstractButton button(Container c, String text) {
    for (Component child : all(c))
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
    throw new AssertionError("no button " + text);
  }

  /** The first showing button under C with TEXT. */
  public static AbstractButton showingButton(Container c, String text) {
    for (Component child : all(c))
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()) && child.isShowing()) return (AbstractButton)child;
    throw new AssertionError("no button " + text);
  }

  /** The first showing component of TYPE under C. */
  public static Component find(Container c, Class type) {
    return find(c, type, 0);
  }

  /** The showing component of TYPE under C at INDEX among those. */
  public static Component find(Container c, Class type, int index) {
    for (Component child : all(c))
      if (type.isInstance(child) && child.isShowing() && index-- == 0) return child;
    throw new AssertionError("no " + type.getName());
  }

  /** Writes TEXT (default charset) to the file NAME, making its folder. */
  public static void write(String name, String text) throws Exception {
    File file = new File(name).getAbsoluteFile();
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
  }

  /** Writes TEXT as UTF-8 to F, making its folder. */
  public static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  /** The text (default charset) of the file NAME. */
  public static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(name).toPath()));
  }
}
