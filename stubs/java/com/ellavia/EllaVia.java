/*
 * Stand-in for the maker's game-center client (not served here), as a small working
 * replacement. It talks HTTP to the game center at R.string.wbgcLink as a guest with an id kept
 * in its preferences: GET <link><action>?<parameters>, answered by "OK" and the rows of a board
 * ("rank<TAB>name<TAB>score<TAB>1 for the guest, else 0"), or by an error. The callbacks run on
 * the main thread, with false on any network or server error.
 */
package com.ellavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavia.models.WBGCUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EllaVia {

    public interface EllaViaInterface {
        void onRegisterFinish(boolean success);

        void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users);

        void onSubmitScoreFinish(boolean success, String message);

        void onChangeUsernameFinish(boolean success);
    }

    private interface Answer {
        void deliver(boolean success, List<String> lines);
    }

    private final String link;
    private final SharedPreferences prefs;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private EllaViaInterface listener;

    public EllaVia(Context context) {
        link = context.getString(R.string.wbgcLink);
        prefs = context.getSharedPreferences("ellavia", Context.MODE_PRIVATE);
    }

    public void setListener(EllaViaInterface listener) {
        this.listener = listener;
    }

    public void registerGuest(String identity) {
        call("register", new String[]{"identity", identity}, new Answer() {
            public void deliver(boolean success, List<String> lines) {
                listener.onRegisterFinish(success);
            }
        });
    }

    public void submitScore(String board, String score, boolean force, String identity) {
        call("submit", new String[]{"identity", identity, "board", board, "score", score, "force", String.valueOf(force)}, new Answer() {
            public void deliver(boolean success, List<String> lines) {
                listener.onSubmitScoreFinish(success, success ? "OK" : lines.isEmpty() ? null : lines.get(0));
            }
        });
    }

    public void getScore(String board, String period, String identity) {
        call("scores", new String[]{"identity", identity, "board", board, "period", period}, new Answer() {
            public void deliver(boolean success, List<String> lines) {
                ArrayList<WBGCUser> users = new ArrayList<>();
                for (String line : success ? lines : new ArrayList<String>()) {
                    String[] row = line.split("\t", -1);
                    users.add(new WBGCUser(row[0], row[1], row[2], "1".equals(row[3])));
                }
                listener.onGetScoreFinish(success, users);
            }
        });
    }

    public void changeUserName(final String name) {
        call("rename", new String[]{"name", name}, new Answer() {
            public void deliver(boolean success, List<String> lines) {
                if (success)
                    prefs.edit().putString("userName", name).apply();
                listener.onChangeUsernameFinish(success);
            }
        });
    }

    public String getUserName() {
        return prefs.getString("userName", null);
    }

    private String guestId() {
        String guest = prefs.getString("guestId", null);
        if (guest == null) {
            guest = UUID.randomUUID().toString();
            prefs.edit().putString("guestId", guest).apply();
        }
        return guest;
    }

    /**
     * Sends the request in the background and hands the answer's lines after "OK" to the main
     * thread.
     */
    private void call(final String action, final String[] parameters, final Answer answer) {
        final String guest = guestId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                final List<String> lines = new ArrayList<>();
                try {
                    StringBuilder address = new StringBuilder(link).append(action).append("?guest=").append(guest);
                    for (int i = 0; i < parameters.length; i += 2)
                        address.append('&').append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; )
                        lines.add(line);
                    reader.close();
                    success = ok && !lines.isEmpty() && lines.remove(0).equals("OK");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = success;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            answer.deliver(result, lines);
                    }
                });
            }
        }).start();
    }
}
