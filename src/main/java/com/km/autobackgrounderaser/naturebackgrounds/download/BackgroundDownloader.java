/*
 * Downloads five packs of nature frames and unpacks them into the app's zips directory. Each
 * download method first asks the matching list method whether that pack's frames folder already
 * holds files. If it does, the method hands the zips directory to the callback straight away. If
 * not, it starts a DownloadTask, which streams the zip into that directory, unzips it beside the
 * zip and reports success or failure through DownloadCallback on the main thread. The json getters
 * return a pack's json entry, or null until the pack has been unpacked.
 */
package com.km.autobackgrounderaser.naturebackgrounds.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.km.autobackgrounderaser.helper.StoragePaths;

import f.a.a.a.a.c_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class BackgroundDownloader {

  /**
   * Returns the local file the Beach zip is written to, creating the zips directory first if it is
   * missing so that the FileOutputStream in DownloadTask can open it. The other four zip getters
   * follow the same steps with their own file names.
   */
  private File getBeachZip(Context context) {
    File zipFile = new File(StoragePaths.create(context).zipsDir, "Beach.zip");

    if (!zipFile.getParentFile().exists()) {
      zipFile.getParentFile().mkdirs();
    }

    return zipFile;
  }

  private File getForestZip(Context context) {
    File zipFile = new File(StoragePaths.create(context).zipsDir, "Forest.zip");

    if (!zipFile.getParentFile().exists()) {
      zipFile.getParentFile().mkdirs();
    }

    return zipFile;
  }

  private File getNatureZip(Context context) {
    File zipFile = new File(StoragePaths.create(context).zipsDir, "Nature.zip");

    if (!zipFile.getParentFile().exists()) {
      zipFile.getParentFile().mkdirs();
    }

    return zipFile;
  }

  private File getWaterfallZip(Context context) {
    File zipFile = new File(StoragePaths.create(context).zipsDir, "Waterfall.zip");

    if (!zipFile.getParentFile().exists()) {
      zipFile.getParentFile().mkdirs();
    }

    return zipFile;
  }

  private File getWildLifeZip(Context context) {
    File zipFile = new File(StoragePaths.create(context).zipsDir, "WildAnimal.zip");

    if (!zipFile.getParentFile().exists()) {
      zipFile.getParentFile().mkdirs();
    }

    return zipFile;
  }

  /**
   * If frames are already on disk, the callback runs synchronously on the caller's thread and no
   * task starts. The path it reports is the zips directory, which is the same value a finished
   * download reports, because the task unzips into the zip's parent directory.
   */
  public void downloadBeach(Context context,
                            final DownloadCallback listener,
                            final boolean showProgress) {
    File[] beachFiles = listBeachFrames(context);

    if (beachFiles != null && beachFiles.length > 0) {
      String internalPath = getBeachZip(context).getParentFile().getPath();
      listener.onDownloadComplete(internalPath);
      return;
    }

    String url = "https://cdn3.downloads.example/allcollages/BeachFrames.zip";
    // Each request builds a new task, since an AsyncTask instance can be executed only once.
    new DownloadTask(context, listener, showProgress, getBeachZip(context)).execute(url);
  }

  /**
   * Same check-then-download flow as downloadBeach, using the forest list method, zip file and
   * URL.
   */
  public void downloadForest(Context context,
                             final DownloadCallback listener,
                             final boolean showProgress) {
    File[] forestFiles = listForestFrames(context);

    if (forestFiles != null && forestFiles.length > 0) {
      String internalPath = getForestZip(context).getParentFile().getPath();
      listener.onDownloadComplete(internalPath);
      return;
    }

    String url = "https://cdn3.downloads.example/allcollages/ForestFrames.zip";
    new DownloadTask(context, listener, showProgress, getForestZip(context)).execute(url);
  }

  /**
   * Same check-then-download flow as downloadBeach, for the nature pack.
   */
  public void downloadNature(Context context,
                             final DownloadCallback listener,
                             final boolean showProgress) {
    File[] natureFiles = listNatureFrames(context);

    if (natureFiles != null && natureFiles.length > 0) {
      String internalPath = getNatureZip(context).getParentFile().getPath();
      listener.onDownloadComplete(internalPath);
      return;
    }

    String url = "https://cdn3.downloads.example/allcollages/NatureFrames.zip";
    new DownloadTask(context, listener, showProgress, getNatureZip(context)).execute(url);
  }

  public void downloadWaterfall(Context context,
                                final DownloadCallback listener,
                                final boolean showProgress) {
    File[] waterfallFiles = listWaterfallFrames(context);

    if (waterfallFiles != null && waterfallFiles.length > 0) {
      String internalPath = getWaterfallZip(context).getParentFile().getPath();
      listener.onDownloadComplete(internalPath);
      return;
    }

    String url = "https://cdn3.downloads.example/allcollages/WaterfallFrames.zip";
    new DownloadTask(context, listener, showProgress, getWaterfallZip(context)).execute(url);
  }

  public void downloadWildLife(Context context,
                               final DownloadCallback listener,
                               final boolean showProgress) {
    File[] wildLifeFiles = listWildLifeFrames(context);

    if (wildLifeFiles != null && wildLifeFiles.length > 0) {
      String internalPath = getWildLifeZip(context).getParentFile().getPath();
      listener.onDownloadComplete(internalPath);
      return;
    }

    String url = "https://cdn3.downloads.example/allcollages/WildLifeFrames.zip";
    new DownloadTask(context, listener, showProgress, getWildLifeZip(context)).execute(url);
  }

  /**
   * Returns the files in zipsDir/BeachFrames/frames. It returns null when the folder is missing,
   * when listFiles returns null, or when the folder is empty, so it never returns an empty array
   * and callers can treat null as not downloaded yet.
   */
  public File[] listBeachFrames(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "BeachFrames";
    File refFile = new File(path, "frames");

    if (refFile.exists()) {
      File[] files = refFile.listFiles();

      if (files != null && files.length > 0) {
        return files;
      }
    }

    return null;
  }

  /**
   * Returns the pack's json entry, or null when it does not exist. exists() is true for a file or
   * a directory, and the frames folder is not checked.
   */
  public File getBeachJson(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "BeachFrames";
    File refFile = new File(path, "json");

    if (refFile.exists()) {
      return refFile;
    }

    return null;
  }

  public File[] listForestFrames(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "ForestFrames";
    File refFile = new File(path, "Frames");

    if (refFile.exists()) {
      File[] files = refFile.listFiles();

      if (files != null && files.length > 0) {
        return files;
      }
    }

    return null;
  }

  public File getForestJson(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "ForestFrames";
    File refFile = new File(path, "json");

    if (refFile.exists()) {
      return refFile;
    }

    return null;
  }

  public File[] listNatureFrames(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "NatureFrames";
    File refFile = new File(path, "Frames");

    if (refFile.exists()) {
      File[] files = refFile.listFiles();

      if (files != null && files.length > 0) {
        return files;
      }
    }

    return null;
  }

  public File getNatureJson(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "NatureFrames";
    File refFile = new File(path, "json");

    if (refFile.exists()) {
      return refFile;
    }

    return null;
  }

  public File[] listWaterfallFrames(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "WaterfallFrames";
    File refFile = new File(path, "Frames");

    if (refFile.exists()) {
      File[] files = refFile.listFiles();

      if (files != null && files.length > 0) {
        return files;
      }
    }

    return null;
  }

  public File getWaterfallJson(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "WaterfallFrames";
    File refFile = new File(path, "json");

    if (refFile.exists()) {
      return refFile;
    }

    return null;
  }

  public File[] listWildLifeFrames(Context context) {
    String path = StoragePaths.create(context).zipsDir
            + File.separatorChar
            + "WildLifeFrames";
    File refFile = new File(path, "Frames");

    if (refFile.exists()) {
      File[] files = refFile.listFiles();

      if (files != null && files.length > 0) {
        return files;
      }
    }

    return null;
  }

  public File getWildLifeJson(Context context) {
    String path = StoragePaths.create(context).zipsDir + File.separatorChar + "WildLifeFrames";
    File refFile = new File(path, "json");
    if (refFile.exists()) {
      return refFile;
    }
    return null;
  }

  /**
   * Downloads one URL into outputFile off the main thread, then unzips it into outputFile's parent
   * directory. The String result is that directory's path, or null on any failure, and the Integer
   * progress values are percentages of the declared length.
   */
  private class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog dialog = null;
    private DownloadCallback listener;
    private File outputFile;
    private boolean showProgress = false;


    /**
     * The dialog is created here on the caller's thread but shown only in onPreExecute. When
     * showProgress is false the dialog stays null, and progress reaches only the callback.
     */
    public DownloadTask(Context context,
                        final DownloadCallback listener,
                        final boolean showProgress,
                        final File outputFile) {
      this.outputFile = outputFile;
      this.context = context;
      this.listener = listener;
      this.showProgress = showProgress;

      if (this.showProgress) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Downloading...");
        // The user cannot dismiss the dialog while bytes arrive; only onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
      }
    }

    /**
     * Checks only that some network is connected, not that the host can be reached. With no
     * connection, doInBackground skips the request and returns null.
     */
    private boolean isNetworkAvailable() {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Both paths are canonicalized, which resolves .. segments and symlinks, and null is returned
     * unless the entry lies strictly inside the base. For example, with base /a/zips the entry
     * ../x resolves to /a/x, fails the /a/zips/ prefix test and is rejected. The trailing
     * separator also rejects a sibling such as /a/zips2, and rejects an entry that resolves to the
     * base itself.
     */
    private File resolveEntry(File targetDirectory, String entryName) throws IOException {
      File base = targetDirectory.getCanonicalFile();
      File entryFile = new File(base, entryName).getCanonicalFile();
      if (!entryFile.getPath().startsWith(base.getPath() + File.separator)) {
        return null;
      }
      return entryFile;
    }

    /**
     * Extracts every accepted entry into targetDirectory, overwriting existing files; the
     * downloaded zip itself is left in place. Any exception, such as a corrupt archive, makes it
     * return false, which doInBackground turns into a null result.
     */
    private boolean unzip(File zipFile, File targetDirectory) {
      try {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        String destDir = targetDirectory.getPath() + File.separatorChar;
        ZipEntry ze;
        int count;
        byte[] buffer = new byte[4096];

        while ((ze = zis.getNextEntry()) != null) {
          File entryFile = resolveEntry(new File(destDir), ze.getName());
          // An entry that resolves outside the target is skipped silently instead of failing the
          // whole extraction.
          if (entryFile == null) {
            continue;
          }
          if (ze.isDirectory()) {
            if (!entryFile.exists()) {
              entryFile.mkdirs();
            }
          } else {
            // Parents are created here because an archive does not have to list a directory entry
            // before the files inside it.
            if (!entryFile.getParentFile().exists()) {
              entryFile.getParentFile().mkdirs();
            }

            FileOutputStream fout = new FileOutputStream(entryFile);
            // ZipInputStream.read returns -1 at the end of the current entry, not the end of the
            // archive, so this loop copies exactly one entry.
            while ((count = zis.read(buffer)) != -1) {
              fout.write(buffer, 0, count);
            }

            fout.close();
          }
        }

        zis.close();
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override
    protected String doInBackground(String... sUrl) {
      if (isNetworkAvailable()) {
        try {
          // Only the first URL argument is used.
          URL url = new URL(sUrl[0]);
          // The cast requires an https URL; any other kind of connection throws
          // ClassCastException, which the catch below turns into a failed download.
          HttpsURLConnection urlClientRequest = (HttpsURLConnection) url.openConnection();

          urlClientRequest.setRequestMethod("GET");
          // Each timeout is 95 seconds. The read timeout applies to each blocking read, not to the
          // whole transfer.
          urlClientRequest.setReadTimeout(95000);
          urlClientRequest.setConnectTimeout(95000);
          urlClientRequest.setDoInput(true);
          urlClientRequest.setRequestProperty("Accept", "application/json");
          urlClientRequest.setRequestProperty("X-Environment", "android");
          urlClientRequest.setRequestProperty("User-Agent", System.getProperty("http.agent"));
          urlClientRequest.setHostnameVerifier(new c_2());
          urlClientRequest.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
          urlClientRequest.connect();

          // getContentLength is -1 when the server sends no length or the length does not fit in
          // an int; in that case no progress is published.
          int fileLength = urlClientRequest.getContentLength();

          InputStream input = new BufferedInputStream(urlClientRequest.getInputStream(), 8192);
          // Overwrites any earlier file at the same path, including a partial one.
          OutputStream output = new FileOutputStream(outputFile);

          byte data[] = new byte[1024];
          long total = 0;
          int count;
          while ((count = input.read(data)) != -1) {
            // total is a long, so total * 100 does not overflow int. For example, 500,000 of
            // 2,000,000 bytes gives 500,000 * 100 / 2,000,000 = 25. One update is posted for each
            // chunk read.
            total += count;
            if (fileLength > 0)
              publishProgress((int) (total * 100 / fileLength));
            output.write(data, 0, count);
          }

          output.flush();
          output.close();
          input.close();

          // Unzips beside the zip, into the directory the list methods search, so a later download
          // call finds the frames and skips the network.
          if (!unzip(outputFile, outputFile.getParentFile()))
            return null;
          return outputFile.getParentFile().getPath();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // A null result reports the failure from onPostExecute, on the main thread.
      return null;
    }

    /**
     * Runs on the main thread. It closes the dialog before calling back, then calls exactly one of
     * onDownloadComplete or onDownloadFailed.
     */
    @Override
    protected void onPostExecute(String internalPath) {
      if (showProgress) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }

      if(internalPath!=null)
         listener.onDownloadComplete(internalPath);
      else
         listener.onDownloadFailed();

      super.onPostExecute(internalPath);
    }

    /**
     * Runs on the main thread for each value published in doInBackground and passes it to both the
     * dialog and the callback.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
      if (dialog != null) {
        if (dialog.isShowing()) {
        dialog.setProgress(progress[0]);
      }
      }

      if (listener != null)
        listener.onProgress(progress[0]);

      super.onProgressUpdate(progress);
    }

    /**
     * Runs on the thread that called execute, before doInBackground starts, so the dialog is
     * visible for the whole transfer.
     */
    @Override
    protected void onPreExecute() {
      if (showProgress
              && dialog != null)
        dialog.show();
      super.onPreExecute();
    }
  }

  /**
   * onDownloadComplete receives the directory the pack was unpacked into, and onProgress receives
   * percentages computed from the declared content length. onDownloadFailed covers no network,
   * network or I/O exceptions, and a failed unzip.
   */
  public interface DownloadCallback {
    void onDownloadComplete(String path);

    void onProgress(int progress);

    void onDownloadFailed();

    void onDownloadStarted();
  }
}
