package com.samsung.android.providers.contacts;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SemSystemProperties;

import com.android.phone.simphonebook.IccProvider;
import com.samsung.android.feature.SemCscFeature;
import com.sec.android.app.myfiles.MyFilesProvider;
import com.sec.vsim.attsoftphone.SoftphoneSettingsProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app in Robolectric (the host) from its manifest, then reads commands in the
 * form of Android's {@code content} tool, and broadcasts, from a file (-Dcommands=FILE) or standard
 * input, and prints each result. The providers and receivers are the ones the manifest declares; the
 * outside apps' stand-ins (SIM card, file manager, softphone) are installed beside them, as on a device
 * that has those apps, and the app is a system app, as preinstalled. The device's CSC features are the
 * system properties csc.KEY=VALUE (or the arguments KEY=VALUE after the command file) and its system
 * properties are props.KEY=VALUE (or the arguments KEY=VALUE after --props), set before any provider
 * starts.
 *
 * <pre>
 * content query  --uri URI [--projection a:b] [--where W] [--arg V]... [--sort S]
 * content insert --uri URI --bind name:type:value ...      (type: s, i, l, f, d, b, n)
 * content update --uri URI --bind name:type:value ... [--where W] [--arg V]...
 * content delete --uri URI [--where W] [--arg V]...
 * content call   --uri URI --method M [--arg A] [--extra name:type:value]...
 * content read   --uri URI
 * dump AUTHORITY
 * broadcast ACTION [--extra name:type:value]...
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class ContentShell {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("commands", args[0]);
        }
        String prefix = "csc.";
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--props")) {
                prefix = "props.";
                continue;
            }
            String[] pair = args[i].split("=", 2);
            System.setProperty(prefix + pair[0], pair.length > 1 ? pair[1] : "");
        }
        System.exit(new JUnitCore().run(ContentShell.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        boot();
        String file = System.getProperty("commands", "-");
        try (BufferedReader in = new BufferedReader(file.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    execute(split(line));
                } catch (Exception e) {
                    System.out.println("Error: " + e);
                }
            }
        }
    }

    /**
     * Configures the device before any provider starts: the CSC features (csc.KEY) and system
     * properties (props.KEY) given, the app installed as a system app, as it is preinstalled in the
     * system image (the commands run in its process, as the device's content tool is a system app),
     * and the outside apps' stand-ins.
     */
    private static void boot() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("csc.")) {
                SemCscFeature.getInstance().set(name.substring(4), System.getProperty(name));
            } else if (name.startsWith("props.")) {
                SemSystemProperties.set(name.substring(6), System.getProperty(name));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Robolectric.setupContentProvider(IccProvider.class, "icc");
        Robolectric.setupContentProvider(MyFilesProvider.class, "myfiles");
        Robolectric.setupContentProvider(SoftphoneSettingsProvider.class, "com.sec.vsim.attsoftphone.settings");
    }

    private static void execute(List<String> words) throws Exception {
        if (words.get(0).equals("content")) {
            words.remove(0);
        }
        String verb = words.get(0);
        Context context = RuntimeEnvironment.getApplication();
        if (verb.equals("broadcast")) {
            Intent intent = new Intent(words.get(1));
            Bundle extras = new Bundle();
            for (int i = 2; i + 1 < words.size(); i += 2) {
                put(extras, words.get(i + 1));
            }
            // The host records each broadcast sent: this one first, then what the app sends in answer,
            // maybe from a worker thread, so wait up to 2 s for an answer.
            int answers = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() + 1;
            context.sendBroadcast(intent.putExtras(extras));
            System.out.println("Broadcast sent: " + intent.getAction());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            for (int i = 0; i < 40 && sent.size() <= answers; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            }
            for (Intent answer : sent.subList(Math.min(answers, sent.size()), sent.size())) {
                System.out.println("Broadcast received: " + answer.getAction() + " " + answer.getExtras());
            }
            return;
        }
        Uri uri = null;
        String where = null, sort = null, method = null, arg = null;
        String[] projection = null;
        List<String> args = new ArrayList<>();
        ContentValues values = new ContentValues();
        Bundle extras = new Bundle();
        if (verb.equals("dump")) {
            uri = Uri.parse("content://" + words.get(1));
        }
        for (int i = 1; i + 1 < words.size(); i += 2) {
            String value = words.get(i + 1);
            switch (words.get(i)) {
                case "--uri": uri = Uri.parse(value); break;
                case "--where": where = value; break;
                case "--sort": sort = value; break;
                case "--projection": projection = value.split(":"); break;
                case "--method": method = value; break;
                case "--arg": args.add(value); arg = value; break;
                case "--bind": bind(values, value); break;
                case "--extra": put(extras, value); break;
                default: throw new IllegalArgumentException("unknown option " + words.get(i));
            }
        }
        ContentResolver resolver = context.getContentResolver();
        ContentProviderClient client;
        try {
            client = resolver.acquireContentProviderClient(uri);
        } catch (RuntimeException e) {
            client = null;
        }
        if (client == null) {
            System.out.println("Error: unknown provider " + uri.getAuthority());
            return;
        }
        try {
            run(client, verb, uri, projection, where, args.isEmpty() ? null : args.toArray(new String[0]),
                    sort, values, method, arg, extras);
        } finally {
            client.close();
        }
    }

    private static void run(ContentProviderClient client, String verb, Uri uri, String[] projection, String where,
            String[] selectionArgs, String sort, ContentValues values, String method, String arg, Bundle extras)
            throws Exception {
        switch (verb) {
            case "query":
                try (Cursor c = client.query(uri, projection, where, selectionArgs, sort)) {
                    print(c);
                }
                break;
            case "insert":
                System.out.println("Inserted: " + client.insert(uri, values));
                break;
            case "update":
                System.out.println("Rows updated: " + client.update(uri, values, where, selectionArgs));
                break;
            case "delete":
                System.out.println("Rows deleted: " + client.delete(uri, where, selectionArgs));
                break;
            case "call":
                System.out.println("Result: " + client.call(method, arg, extras));
                break;
            case "read":
                AssetFileDescriptor fd = client.openAssetFile(uri, "r");
                if (fd == null) {
                    System.out.println("No file.");
                    break;
                }
                // A text file (a vCard) is printed as it is, as the content tool does; others by their length.
                // As on a device, a provider that fails getType gives no type.
                String type;
                try {
                    type = client.getType(uri);
                } catch (RuntimeException e) {
                    type = null;
                }
                try (FileInputStream stream = fd.createInputStream()) {
                    byte[] bytes = stream.readAllBytes();
                    if (type != null && type.startsWith("text/")) {
                        System.out.write(bytes);
                        System.out.flush();
                    } else {
                        System.out.println("Read " + bytes.length + " bytes.");
                    }
                }
                break;
            case "dump":
                PrintWriter writer = new PrintWriter(System.out);
                client.getLocalContentProvider().dump(FileDescriptor.out, writer, new String[0]);
                writer.flush();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    private static void print(Cursor c) {
        if (c == null) {
            System.out.println("No result found.");
            return;
        }
        if (c.getCount() == 0) {
            System.out.println("No result found.");
        }
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder("Row: " + c.getPosition());
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i == 0 ? " " : ", ").append(c.getColumnName(i)).append('=')
                        .append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "BLOB" : c.getString(i));
            }
            System.out.println(row);
        }
    }

    private static void bind(ContentValues values, String spec) {
        String[] p = spec.split(":", 3);
        switch (p[1]) {
            case "i": values.put(p[0], Integer.valueOf(p[2])); break;
            case "l": values.put(p[0], Long.valueOf(p[2])); break;
            case "f": values.put(p[0], Float.valueOf(p[2])); break;
            case "d": values.put(p[0], Double.valueOf(p[2])); break;
            case "b": values.put(p[0], Boolean.valueOf(p[2])); break;
            case "n": values.putNull(p[0]); break;
            default: values.put(p[0], p[2]);
        }
    }

    private static void put(Bundle extras, String spec) {
        String[] p = spec.split(":", 3);
        switch (p[1]) {
            case "i": extras.putInt(p[0], Integer.parseInt(p[2])); break;
            case "l": extras.putLong(p[0], Long.parseLong(p[2])); break;
            case "b": extras.putBoolean(p[0], Boolean.parseBoolean(p[2])); break;
            default: extras.putString(p[0], p[2]);
        }
    }

    /** Splits a line into words as sh does; quotes keep spaces, a backslash keeps the next character. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        boolean escaped = false;
        for (char ch : line.toCharArray()) {
            if (escaped) {
                if (quote == '"' && ch != '"' && ch != '\\') word.append('\\');
                word.append(ch);
                escaped = false;
            } else if (ch == '\\' && quote != '\'') {
                escaped = true;
                if (word == null) word = new StringBuilder();
            } else if (quote != 0) {
                if (ch == quote) quote = 0; else word.append(ch);
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
                if (word == null) word = new StringBuilder();
            } else if (Character.isWhitespace(ch)) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(ch);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }
}
