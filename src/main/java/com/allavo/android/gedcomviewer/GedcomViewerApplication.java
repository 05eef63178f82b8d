package com.allavo.android.gedcomviewer;

import android.app.Application;

import com.allavo.android.AndroidPlatform;
import com.allavo.android.AndroidUtils;
import com.allavo.android.AppContext;
import com.allavo.android.OptionsEditorActivity;
import com.allavo.util.OptionStore;
import com.allavo.util.Platform;
import com.allavo.util.Preferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * GEDCOM Viewer application-wide context.
 */
public class GedcomViewerApplication extends Application
                                     implements AppContext {

  /**
   * The static block runs once when the class loads, before any instance exists. So the font-size
   * default is declared, and the activities' static setup has run, before onCreate loads saved
   * options over them.
   */
  static
  {
    Preferences.getInstance().declareWithDefault(
                 "FONT_SIZE_POINTS",
                 "Size in points (1 point = 1/72 inch) of the text font used in the GEDCOM information display.  This determines the initial, 'full zoom out' size of the text. ",
                 Integer.valueOf(12));
    // LauncherActivity.init is empty. Calling it, and these other methods, only makes each class's
    // static initializer run now.
    LauncherActivity.init();
    GedcomSelectorActivity.init();
    GedcomViewerActivity.init();
    OptionsEditorActivity.init();
  }

  /**
   * Returns the Platform object of this Application framework.
   */
  @Override
  public final Platform getPlatform()
  {
    //
    // Use the Android implementation of the Platform interface.
    //
    return AndroidPlatform.getInstance();
  }

  /**
   * (Re-)initializes the Application when it is loaded.
   */
  @Override
  public void onCreate() {
    super.onCreate();

    //
    // Load saved options if they are available.
    //
    OptionStore options = Preferences.getInstance();

    InputStream in = null;
    try
    {
      //
      // Open the options file.
      //
      in = openFileInput("default.ini");

      //
      // Load the saved options.
      //
      options.load(in);
    }
    catch (FileNotFoundException e)
    {
      //
      // If there are no saved options, then don't worry about it.
      // The user will just have to start from scratch.
      //
    }
    catch (Exception e)
    {
      AndroidUtils.logError(this, "Error importing options: " + e.getMessage());
      AndroidUtils.logError(this, "Deleting options file.");

      // Once the file is deleted, the next start takes the FileNotFoundException path and runs on
      // defaults instead of failing the same way again.
      getFileStreamPath("default.ini").delete();
    }
    finally
    {
      //
      // Close the options file if it is open.
      //
      if (in != null)
      {
        try
        {
          // A close failure is ignored, because by now the options are either loaded or already
          // discarded.
          in.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  /**
   * Called when the device is low on memory.
   */
  @Override
  public void onLowMemory() {
    // Asks the shared file manager to release everything it holds.
    GedcomFileManager.getInstance(this).releaseAll();
  }

}
