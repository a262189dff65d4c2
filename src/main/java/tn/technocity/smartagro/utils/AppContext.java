/*
 * Process-wide static state and helpers: the signed-in user, its persistence in the encrypted
 * preferences, date formatting, and Retrofit clients sharing one Gson. saveSession writes the keys
 * that restoreSessionIfNeeded later reads back into currentUser, so a restored user and company
 * are rebuilt from those stored values alone. getApi builds one cached client whose interceptor
 * reads currentUser on every request, while buildApiForCredentials builds a fresh client bound to
 * fixed credentials on each call. Both share the same timeouts, base URL, main-thread callbacks
 * and Gson converter.
 */
package tn.technocity.smartagro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tn.technocity.smartagro.model.entities.Company;
import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.network.SmartAgroApi;

public class AppContext {

    private static User currentUser = null;
    private static SmartAgroApi api = null;
    private static Gson gson = null;
    /**
     * No locale is given, so the device default locale and time zone apply; every formatDate call
     * uses this one instance.
     */
    private static final DateFormat SDF = new SimpleDateFormat("dd/MM/yyyy");

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * Restaure currentUser depuis EncryptedSharedPreferences si l'utilisateur est déjà logué.
     *
     * @return true si un utilisateur est déjà présent ou si une session persistée a été trouvée
     */
    public static boolean restoreSessionIfNeeded(Context context) {
        // A user already in memory wins, so the store is read only while currentUser is null.
        if (currentUser != null) return true;
        SharedPreferences prefs = SecurePrefs.get(context);
        // A missing flag counts as logged out and nothing else is read.
        if (!prefs.getBoolean("loggedIn", false)) return false;

        Company company = new Company();
        // A missing id yields -1 and missing strings yield null, so a partial store still produces
        // a User, only with those fields unset.
        company.setId(prefs.getLong("loggedInCompanyId", -1L));
        company.setName(prefs.getString("loggedInCompanyName", null));

        User user = new User();
        user.setLogin(prefs.getString("loggedInLogin", null));
        user.setPassword(prefs.getString("loggedInPassword", null));
        user.setName(prefs.getString("loggedInName", null));
        user.setCompany(company);
        currentUser = user;
        return true;
    }

    /**
     * Persists the signed-in user under the keys restoreSessionIfNeeded reads.
     */
    public static void saveSession(Context context, User user) {
        // user.getCompany() must not be null, since its name is read here; apply writes to disk in
        // the background, but reads in this process see the new values at once.
        SecurePrefs.get(context).edit()
                .putBoolean("loggedIn", true)
                .putString("loggedInLogin", user.getLogin())
                .putString("loggedInPassword", user.getPassword())
                .putString("loggedInName", user.getName())
                .putLong("loggedInCompanyId", user.getCompanyId())
                .putString("loggedInCompanyName", user.getCompany().getName())
                .apply();
    }

    public static String formatDate(Date date) {
        return SDF.format(date);
    }

    /**
     * Retrofit API bound to the logged-in user credentials (added as Authorization header).
     */
    public static SmartAgroApi getApi() {
        // Built on the first call and cached in a static field, so later calls return the same
        // client.
        if (api == null) {
            api = buildRetrofit(buildClient(chain -> {
                // Read once per request into a local, so the null check and the header use the
                // same user even if currentUser changes meanwhile.
                User user = currentUser;
                if (user == null) {
                    // With no user, the request goes out without an Authorization header.
                    return chain.proceed(chain.request());
                }
                return chain.proceed(
                        chain.request().newBuilder()
                                .header("Authorization", Credentials.basic(user.getLogin(), user.getPassword()))
                                .build());
            }));
        }
        return api;
    }

    /**
     * Build a Retrofit API for arbitrary credentials.
     */
    public static SmartAgroApi buildApiForCredentials(String login, String password) {
        // The credentials are captured when this is built, and each call creates a new client and
        // Retrofit instance; nothing is cached.
        return buildRetrofit(buildClient(chain ->
                chain.proceed(chain.request().newBuilder()
                        .header("Authorization", Credentials.basic(login, password))
                        .build())
        ));
    }

    private static OkHttpClient buildClient(Interceptor authInterceptor) {
        // A connection attempt gives up after 10 seconds, and a read after 30 seconds without
        // data.
        return new OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static SmartAgroApi buildRetrofit(OkHttpClient client) {
        // The slash is appended because Retrofit rejects a base URL whose path does not end in
        // one, and SERVER_HOST carries a path.
        return new Retrofit.Builder()
                .baseUrl(Constants.SERVER_HOST + "/")
                .client(client)
                // Callbacks on the main thread, as Retrofit does on Android, since the screens
                // that enqueue calls touch their views there (off Android Retrofit would run them
                // on OkHttp's threads).
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
                .create(SmartAgroApi.class);
    }

    public static Gson getGson() {
        // Created once on first use; Date fields go through DateTypeAdapter.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
        }
        return gson;
    }
}
