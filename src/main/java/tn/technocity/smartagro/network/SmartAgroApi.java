package tn.technocity.smartagro.network;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tn.technocity.smartagro.model.entities.User;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;

/**
 * Backend API. Paths are relative to the base URL, which ends with "/api/simple/"; every call is
 * authenticated with HTTP Basic by the client's interceptor. Null query parameters are left out
 * of the URL. Dates in JSON bodies are yyyy-MM-dd HH:mm:ss in UTC (DateTypeAdapter); other times
 * are epoch milliseconds.
 */
public interface SmartAgroApi {

    /**
     * The user matching the Basic credentials, with its company; the password is not returned.
     */
    @GET("users/me")
    Call<User> getUserDetails();

    @GET("companies/{companyId}/boards")
    Call<List<Board>> getBoards(@Path("companyId") long companyId);

    /**
     * The response carries no board state. Board.waitForValue stays true until the board's status
     * message arrives.
     */
    @POST("boards/{uuid}/reboot")
    Call<ResponseBody> rebootBoard(@Path("uuid") String uuid);

    /**
     * uuid restricts the list to one board; null gives the actuators of every board.
     */
    @GET("companies/{companyId}/actuators")
    Call<List<Actuator>> getActuators(@Path("companyId") long companyId, @Query("uuid") String uuid);

    /**
     * uuid restricts the list to one board; null gives the sensors of every board.
     */
    @GET("companies/{companyId}/sensors")
    Call<List<Sensor>> getSensors(@Path("companyId") long companyId, @Query("uuid") String uuid);

    /**
     * Flips the actuator's value; the new value arrives through RabbitMQ.
     */
    @POST("actuators/{actuatorId}/toggle")
    Call<ResponseBody> toggleActuator(@Path("actuatorId") long actuatorId);

    /**
     * History of the device with this internal id (reference) on board uuid, newest first, in the
     * window [start, end). pin, i2cAddr, pointType, start and end may be null.
     */
    @GET("boards/{uuid}/things/{reference}/telemetry")
    Call<List<TelemetryInfo>> getTelemetry(
            @Path("uuid") String uuid,
            @Path("reference") int reference,
            @Query("pin") Integer pin,
            @Query("i2cAddr") Integer i2cAddr,
            @Query("pointType") String pointType,
            @Query("start") String start,
            @Query("end") String end);

    /**
     * Sum of the device's values in [start, end), as a bare number body. start and end are
     * yyyy-MM-dd'T'HH:mm:ss'Z' strings.
     */
    @GET("boards/{uuid}/things/{reference}/cumulative")
    Call<ResponseBody> getCumulativeTelemetry(
            @Path("uuid") String uuid,
            @Path("reference") int reference,
            @Query("start") String start,
            @Query("end") String end);

    @GET("companies/{companyId}/programs")
    Call<List<ActuatorProgram>> getPrograms(@Path("companyId") long companyId);

    /**
     * Returns the program as stored, with its new id.
     */
    @POST("programs")
    Call<ActuatorProgram> createProgram(@Body ActuatorProgram program);

    /**
     * programId is a primitive long, so passing ActuatorProgram.getId() for a program that was
     * never created throws on unboxing.
     */
    @DELETE("programs/{programId}")
    Call<ResponseBody> deleteProgram(@Path("programId") long programId);

    /**
     * Enable and disable are separate endpoints; choose one by the wanted state, as neither flips
     * the current one.
     */
    @POST("programs/{programId}/enable")
    Call<ResponseBody> enableProgram(@Path("programId") long programId);

    @POST("programs/{programId}/disable")
    Call<ResponseBody> disableProgram(@Path("programId") long programId);

    /**
     * Adds the event to the program; returns the event with its new id.
     */
    @POST("programs/{programId}/events")
    Call<ProgramEvent> createProgramEvent(@Path("programId") long programId, @Body ProgramEvent event);

    /**
     * The event id alone identifies the event; no program id is in the path.
     */
    @DELETE("programs/events/{eventId}")
    Call<ResponseBody> deleteProgramEvent(@Path("eventId") long eventId);

    /**
     * Links existing records by their ids; the request has no body.
     */
    @POST("programs/{programId}/actuators/{actuatorId}")
    Call<ResponseBody> addActuatorToProgram(@Path("programId") long programId,
                                            @Path("actuatorId") long actuatorId);

    @DELETE("programs/{programId}/actuators/{actuatorId}")
    Call<ResponseBody> removeActuatorFromProgram(@Path("programId") long programId,
                                                 @Path("actuatorId") long actuatorId);
}
