/*
 * Exercises the data layer against the backend the tests run with: Gson date handling in both
 * builders, dates parsed on several threads at once, and the board, device and program
 * repositories over a Retrofit API built in setUp. Each test starts from a reset app with the
 * farmer signed in, and ok() turns every call into a synchronous request that must succeed.
 */
package tn.technocity.smartagro.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Response;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.data.repository.BoardRepository;
import tn.technocity.smartagro.data.repository.DeviceRepository;
import tn.technocity.smartagro.data.repository.ProgramRepository;
import tn.technocity.smartagro.di.NetworkModule;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.technical.Board;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.network.SmartAgroApi;
import tn.technocity.smartagro.utils.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private SmartAgroApi api;

    /**
     * The API is assembled from NetworkModule's own providers, not read from AppContext, so the
     * repositories run on a client built exactly as that module builds it.
     */
    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        NetworkModule module = new NetworkModule();
        api = module.provideSmartAgroApi(module.provideOkHttpClient(), module.provideGson());
    }

    /**
     * Runs the call on this thread and fails with a message such as "GET <url> -> 404" for any
     * non-2xx code; the body may be null for an empty reply.
     */
    private static <T> T ok(retrofit2.Call<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue(call.request().method() + " " + call.request().url() + " -> " + response.code(), response.isSuccessful());
        return response.body();
    }

    /**
     * Both Gson instances must write a Date as the same text and read that text back to the
     * identical value, so data written by one can be read by the other.
     */
    @Test
    public void aDateSurvivesBothGsonBuildersBothWays() {
        // A whole number of seconds: the text form has no milliseconds, so a value with them would
        // not come back equal.
        Date date = new Date(1_700_000_000_000L);
        ActuatorProgram program = new ActuatorProgram();
        program.setStartDate(date);
        for (Gson gson : new Gson[]{AppContext.getGson(), new NetworkModule().provideGson()}) {
            JsonObject json = gson.toJsonTree(program).getAsJsonObject();
            assertEquals("2023-11-14 22:13:20", json.get("startDate").getAsString());
            assertEquals(date, gson.fromJson(json, ActuatorProgram.class).getStartDate());
        }
    }

    /**
     * Four threads parse distinct strings 2000 times each through one Gson instance; any state the
     * date adapter shares between calls would show up as another thread's Date.
     */
    @Test
    public void datesReadOnSeveralThreadsAtOnceKeepTheirValues() throws Exception {
        Gson gson = new NetworkModule().provideGson();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<?>> runs = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                // Every field varies with t, and for t from 0 to 3 each stays valid: month 01 to
                // 04, day 10 to 13, hour 00 to 03.
                String wire = (2020 + t) + "-0" + (t + 1) + "-1" + t + " 0" + t + ":1" + t + ":2" + t;
                // The expected instant reads the string as UTC, so the adapter is held to UTC
                // whatever the JVM's default zone.
                Date expected = Date.from(LocalDateTime.parse(wire.replace(' ', 'T')).toInstant(ZoneOffset.UTC));
                runs.add(pool.submit(() -> {
                    for (int i = 0; i < 2000; i++) {
                        assertEquals(expected, gson.fromJson("{\"startDate\":\"" + wire + "\"}", ActuatorProgram.class).getStartDate());
                    }
                    return null;
                }));
            }
            // get() rethrows a worker's failed assertion wrapped in ExecutionException, which is
            // what makes a failure on another thread fail this test.
            for (Future<?> run : runs) run.get();
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void repositoriesReadAndChangeTheStandInsData() throws IOException {
        BoardRepository boards = new BoardRepository(api);
        DeviceRepository devices = new DeviceRepository(api);
        ProgramRepository programs = new ProgramRepository(api);

        List<Board> list = ok(boards.getBoards(1));
        assertEquals(2, list.size());
        ok(boards.rebootBoard(TestApp.ONLINE_BOARD));
        assertEquals(3, ok(devices.getActuators(1, TestApp.ONLINE_BOARD)).size());
        assertEquals(1, ok(devices.getSensors(1, TestApp.OFFLINE_BOARD)).size());
        assertFalse(ok(devices.getTelemetry(TestApp.ONLINE_BOARD, 10, null, null, null, "0", "5")).isEmpty());
        double sum = Double.parseDouble(ok(devices.getCumulativeTelemetry(TestApp.ONLINE_BOARD, 10,
                "2000-01-01T00:00:00Z", "2100-01-01T00:00:00Z")).string());
        assertTrue(sum > 0);

        // Two toggles bring the valve back to its starting value, so the check holds whichever
        // state it began in.
        Actuator valve = ok(devices.getActuators(1, TestApp.ONLINE_BOARD)).get(1);
        double before = valve.getCurrentValue();
        ok(devices.toggleActuator(valve.getId()));
        ok(devices.toggleActuator(valve.getId()));
        assertEquals(before, ok(devices.getActuators(1, TestApp.ONLINE_BOARD)).get(1).getCurrentValue(), 0);

        ActuatorProgram draft = new ActuatorProgram();
        draft.setName("Repository check");
        draft.setStartDate(new Date());
        draft.setEndDate(new Date(System.currentTimeMillis() + 86_400_000L));
        long id = ok(programs.createProgram(draft)).getId();
        ProgramEvent event = new ProgramEvent();
        event.setName("Dawn");
        event.setStartHours(6);
        event.setStartMinutes(0);
        event.setDuration(30);
        long eventId = ok(programs.createProgramEvent(id, event)).getId();
        ok(programs.disableProgram(id));
        ok(programs.addActuatorToProgram(id, valve.getId()));
        // Changes are checked by reading the program list back, not from the replies of the change
        // calls.
        ActuatorProgram stored = find(ok(programs.getPrograms(1)), id);
        assertTrue(stored.getDisabled());
        assertEquals(1, stored.getEvents().size());
        assertEquals(valve.getId(), stored.getActuators().get(0).getId());

        ok(programs.enableProgram(id));
        ok(programs.removeActuatorFromProgram(id, valve.getId()));
        ok(programs.deleteProgramEvent(eventId));
        stored = find(ok(programs.getPrograms(1)), id);
        assertFalse(stored.getDisabled());
        assertTrue(stored.getEvents().isEmpty() && stored.getActuators().isEmpty());
        ok(programs.deleteProgram(id));
        assertEquals(null, find(ok(programs.getPrograms(1)), id));
    }

    /**
     * Linear search by id; null when no program has it, which the last assertion relies on.
     */
    private static ActuatorProgram find(List<ActuatorProgram> list, long id) {
        for (ActuatorProgram p : list) {
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }
}
