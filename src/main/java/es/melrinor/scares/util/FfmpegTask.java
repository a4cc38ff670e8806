/*
 * Runs a bundled ffmpeg binary in the background for one scene. In mode 1 it overlays a watermark
 * image on the scene's video. In mode 2 it joins the scene's comma-separated clips into one file
 * and tags that file with a rotation. Each mode copies the binary and marks it executable, builds
 * ffmpeg command lines as strings, writes them one per line into a script file, then runs that
 * script as a single process and logs its output. Temporary paths pile up in filesToDelete and are
 * removed when the work ends, fails or is cancelled. The process field always holds the latest
 * child process.
 */
package es.melrinor.scares.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import es.melrinor.scares.R;
import es.melrinor.scares.model.Scene;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FfmpegTask extends AsyncTask {
    /**
     * The latest child process, whether a chmod or the script, so that onCancelled can destroy
     * whatever is running.
     */
    private Process process = null;
    /**
     * Final output path, copied from the scene's pub video in the constructor; both modes write
     * there and a cancel deletes it.
     */
    private String currentOutput = null;
    /**
     * 1 selects the watermark, 2 selects the concatenation; any other value makes doInBackground
     * do nothing.
     */
    private int mode = 0;
    /**
     * Paths collected across steps and deleted together; concatAndRotate adds to this same list
     * through a local alias.
     */
    private List<String> filesToDelete = new ArrayList<String>();
    private Integer lastResult = null;
    private Scene scene;

    public FfmpegTask(int mode, Scene scene) {
        this.scene = scene;
        this.mode = mode;
        this.currentOutput = scene.getVideoScenePub();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.log("FFMPEG: PROCESO CANCELADO!");
        if(process != null) {
            process.destroy();
        }
        // The partial output joins the temporaries gathered so far, so a cancelled run leaves
        // neither a half-written video nor leftover work files.
        filesToDelete.add(currentOutput);
        deleteFiles(filesToDelete);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if(mode == 1) {
                Logger.log("Adding watermark..."+ this.scene.getVideoScene() + " " + this.scene.getVideoScenePub());
                addWatermark(scene);
                Logger.log("Finish watermark!");
            } else if(mode == 2) {
                // The scene's video field holds a comma-separated path list here; for example
                // "a.mp4,b.mp4" gives two inputs.
                concatAndRotate(this.scene.getVideoScene().split(","), currentOutput);
            }
        } catch(Exception e) {
            Logger.log("Error adding watermark: "+ e.toString());
            deleteFiles(filesToDelete);
        }
        // The result is always an empty string; the outcome is reported only through the log.
        return "";
    }


    private void prepareFfmpeg() throws IOException, InterruptedException {
        Connectivity.copyAsset("ffmpeg", Constants.BIN_DIR +"ffmpeg", false);
        // The copied binary must be executable before the script can run it, and waitFor makes
        // sure chmod has finished first.
        process = Runtime.getRuntime().exec("chmod 777 "+ Constants.BIN_DIR +"ffmpeg");
        process.waitFor();
    }


    private void addWatermark(Scene scene) throws IOException, InterruptedException {
        prepareFfmpeg();
        String watermarkFile = createOverlayImage(scene.getVideoScene());
        List<String> command = new ArrayList<String>();
        List<String> commandScript = new ArrayList<String>();
        // The script is registered for deletion before anything runs, so a cancel in the middle
        // also removes it.
        filesToDelete.add(Constants.SCRIPT_FILE);
        // will be deleted even if the process is cancelled
        filesToDelete.add(watermarkFile);
        command.add(Constants.BIN_DIR +"ffmpeg");
        // Several tokens share one element on purpose: joinCommand joins everything with spaces,
        // and the shell running the script splits them again.
        command.add("-y -i"); // overwrite output without asking
        command.add(scene.getVideoScene());
        command.add("-i");
        command.add(watermarkFile);
        command.add("-filter_complex");
        // Quoted because the filter contains a comma and spaces and must reach ffmpeg as one shell
        // word. transpose=2 turns the video 90 degrees counter-clockwise, and the overlay is
        // centred horizontally, 5 pixels from the top.
        command.add("\"transpose=2, overlay=main_w/2-overlay_w/2:5\"");
        // Sets the video bitrate to 500k and copies the audio stream without re-encoding.
        command.add("-b:v 500k -codec:a copy");
        command.add(scene.getVideoScenePub());

        commandScript.add(joinCommand(command));
        command.clear();
        Logger.log("Launch command: "+ commandScript.get(0));
        Integer result = runCommandScript(commandScript);
        Logger.log("Finish command: "+ commandScript.get(0));
        // runCommandScript never returns null. A nonzero exit means the output is added to the
        // list and removed with the temporaries.
        if(result != 0) {
            Logger.log("Elimino posible fichero de salida por resultado erróneo del proceso: "+scene.getVideoScenePub());
            filesToDelete.add(scene.getVideoScenePub());
        }
        deleteFiles(filesToDelete);
    }

    private void concatAndRotate(String[] inputFiles, String finalOutputFile) throws IOException, InterruptedException {
        prepareFfmpeg();
        // Holds the joined stream between the concat step and the rotation step; it is listed for
        // deletion below.
        String outputFile = MyApp.getContext().getFilesDir() + File.separator +"temp.mp4";
        int index = 0;
        String fileTs = "";
        List<String> command = new ArrayList<String>();
        List<String> commandScript = new ArrayList<String>();
        // This alias points to the field itself, so onCancelled sees every path added here.
        List<String> filesToDelete = this.filesToDelete;

        filesToDelete.add(Constants.SCRIPT_FILE);

        // Each clip is remuxed to MPEG-TS with Annex B H.264 so that the concat: protocol can join
        // the clips byte by byte.
        for (String file : inputFiles) {
            index++;
            String separator = "|";
            // Paths are separated by "|" with none after the last one; with two inputs fileTs ends
            // as ".../intermediate1.ts|.../intermediate2.ts".
            if(index == inputFiles.length) {
                separator = "";
            }
            command.clear();
            command.add(Constants.BIN_DIR +"ffmpeg");
            command.add("-y");
            command.add("-i");
            command.add(file);
            command.add("-c");
            command.add("copy");
            command.add("-bsf:v h264_mp4toannexb");
            command.add("-f");
            command.add("mpegts");
            // Because index is incremented first, the names start at intermediate1.ts.
            command.add(MyApp.getContext().getFilesDir() + File.separator +"intermediate"+ index +".ts");
            fileTs += MyApp.getContext().getFilesDir() + File.separator +"intermediate"+ index +".ts"+separator;

            filesToDelete.add(MyApp.getContext().getFilesDir() + File.separator +"intermediate"+ index +".ts");

            // add command to main list
            commandScript.add(joinCommand(command));
        }
        // Quoted so that the shell passes the whole "|"-separated list as one argument instead of
        // treating "|" as a pipe.
        String input = "\"concat:"+fileTs+ "\"";
        command.clear();
        command.add(Constants.BIN_DIR +"ffmpeg");
        command.add("-y");
        command.add("-i");
        command.add(input);
        command.add("-c");
        command.add("copy");
        // Turns the ADTS AAC audio carried in the TS stream back into the form MP4 expects, still
        // without re-encoding.
        command.add("-bsf:a aac_adtstoasc");
        command.add(outputFile);

        filesToDelete.add(outputFile);

        // add command to main list
        commandScript.add(joinCommand(command));

        command.clear();
        command.add(Constants.BIN_DIR +"ffmpeg");
        command.add("-y");
        command.add("-i");
        command.add(outputFile);
        command.add("-c");
        command.add("copy");
        // No re-encoding here; only the first video stream's rotation metadata is set to 270.
        command.add("-metadata:s:v:0 rotate=270");
        command.add(finalOutputFile);

        // add command to main list
        commandScript.add(joinCommand(command));

        // The script runs every step in order: N conversions, the concat, then the rotation. Three
        // clips give five lines.
        runCommandScript(commandScript);
        // Removes the script, every .ts file and temp.mp4; finalOutputFile is not in the list, so
        // it stays.
        deleteFiles(filesToDelete);
    }

    /**
     * Overwrites SCRIPT_FILE with one command per line, makes it executable, runs it, logs all its
     * output and returns its exit value.
     */
    private Integer runCommandScript (List<String> commandScript) throws IOException, InterruptedException {
        // generate the script for ffmpeg management
        File scriptFile = new File(Constants.SCRIPT_FILE);
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(scriptFile));
        BufferedWriter bw = new BufferedWriter(osw);
        // write commands
        try {
            for (String line : commandScript) {
                bw.write(line);
                bw.newLine();
            }
        } finally {
            // Closing the buffered writer flushes the commands to disk before chmod and exec read
            // the file.
            bw.close();
            osw.close();
        }
        // necessary permission is required for process execution
        process = Runtime.getRuntime().exec("chmod 777 "+scriptFile.getAbsolutePath());
        process.waitFor();
        // run the script
        process = new ProcessBuilder(scriptFile.getAbsolutePath()).redirectErrorStream(true).start();
        // check command process
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        String line = "";
        // Reads the output, with stderr merged into it, to the end before waiting, so that ffmpeg
        // never blocks on a full pipe.
        while ((line = reader.readLine())!= null) {
            Logger.log(line);
        }
        reader.close();

        process.waitFor();
        // Only valid after waitFor; calling exitValue on a process that is still running would
        // throw.
        Integer res = process.exitValue();
        Logger.log("PROCESS RESULT: "+ res);
        return res;
    }

    /**
     * Prefixes each element with a space and trims the leading one: ["a","-y -i"] becomes "a -y
     * -i". Spaces inside an element survive, so only quoting inside an element keeps it together
     * as one shell word.
     */
    private String joinCommand(List<String> command) {
        String commandString = "";
        for(String el : command) {
            commandString += " "+el;
        }
        return commandString.trim();
    }

    /**
     * Skips a null list, null entries and paths that no longer exist. A duplicate entry is
     * harmless because exists() is false the second time.
     */
    private void deleteFiles(List<String> fileNames) {
        if(fileNames != null) {
            for(String fileName : fileNames) {
                if(fileName != null) {
                    File objFile = new File(fileName);
                    if (objFile.exists()) {
                        objFile.delete();
                    }
                }
            }
        }
    }

    private String createOverlayImage(String videoScene) throws IOException {
        // A fixed name, so each call overwrites the previous overlay image.
        String outputFile = Constants.IMAGES_DIR +"publi.png";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoScene);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        retriever.release();
        Bitmap originalBitmap = BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.drawable.publi);
        // For a height of "720", scaleBitmap receives 700. If the metadata is missing, parseInt
        // throws, and the caller's catch handles it.
        Bitmap watermark = Connectivity.scaleBitmap(originalBitmap, Integer.parseInt(height)-20);
        File customScareDir = new File(Constants.IMAGES_DIR);
        // The directory must exist before the PNG is opened for writing.
        if(!customScareDir.exists()) {
            customScareDir.mkdirs();
        }

        File image = new File(outputFile);
        FileOutputStream fOut = new FileOutputStream(image);
        // PNG is lossless, so the quality value of 100 has no effect.
        watermark.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.flush();
        fOut.close();
        watermark.recycle();
        return outputFile;
    }
}
