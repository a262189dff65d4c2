/*
 * Server addresses and other shared constants. The server root comes from the system property
 * smartagro.server.url, with a fixed default, and both the API base and the image file base append
 * a path to it, so changing the property moves both.
 */
package tn.technocity.smartagro.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    // Server
    // A setting (system property smartagro.server.url); runs and tests point it at this machine.
    private static final String SERVER_URL = System.getProperty("smartagro.server.url", "https://app.farm-portal.example");
    /**
     * Computed once at class load, so setting the property afterwards does not change these
     * values.
     */
    public static final String SERVER_HOST = SERVER_URL + "/api/simple";
    public static final String SERVER_HOST_IMAGE = SERVER_URL + "/filemanager/files/";

    // SimpleDateFormat
    public static final DateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE);

    // RabbitMQ
    public static final String RABBITMQ_EXCHANGE_NAME = "smartagro.prod.exchange.fanout.things.values.double.item";
    public static final String RABBITMQ_BOARDS_EXCHANGE_NAME = "smartagro.prod.exchange.fanout.board.status";

}
