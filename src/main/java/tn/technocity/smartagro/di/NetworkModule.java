/*
 * Supplies the single Gson, OkHttpClient and SmartAgroApi shared across the app through Hilt's
 * singleton component. provideSmartAgroApi takes the client and Gson from the other two providers,
 * so every API call goes through the same interceptor, timeouts and Date handling.
 */
package tn.technocity.smartagro.di;

import com.google.gson.Gson;
import tn.technocity.smartagro.utils.Constants;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.InstallIn;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.network.SmartAgroApi;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.DateTypeAdapter;

@Module
@InstallIn(SingletonComponent.class)
public class NetworkModule {
    @Provides
    @Singleton
    public Gson provideGson() {
        // Dates in request and response bodies are converted by DateTypeAdapter rather than by
        // Gson's default date handling.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The current user is read on every request rather than once at build time, so
                    // credentials set after the client exists still get used. With no current
                    // user, the request goes out without an Authorization header.
                    User user = AppContext.getCurrentUser();
                    if (user == null)
                        return chain.proceed(chain.request());

                    // header() replaces any Authorization header already on the request rather
                    // than adding a second one.
                    Request newRequest = chain
                            .request()
                            .newBuilder()
                            .header("Authorization", Credentials.basic(
                                    user.getLogin(),
                                    user.getPassword()
                            ))
                            .build();

                    return chain.proceed(newRequest);
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    public SmartAgroApi provideSmartAgroApi(
            OkHttpClient client,
            Gson gson
    ) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.SERVER_HOST + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(SmartAgroApi.class);
    }
}
