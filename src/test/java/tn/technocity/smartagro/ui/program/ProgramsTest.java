/*
 * Robolectric tests of the watering program screens and the actuator program screens in
 * MainActivity, run against the backend through AppContext.getApi(). Tests that change data first
 * create their own program, whose name is made unique with System.nanoTime. They then check both
 * the screen and the server's copy, read back through getPrograms for company 1. Screens are
 * reached with TestApp.open or menu clicks on the activity. The helpers find the nav host's
 * primary fragment, locate rows by their visible text (scrolling the list as needed) and poll
 * conditions for up to ten seconds. The activity field, set by openList or openDetails, is shared
 * by every helper that reads the screen.
 */
package tn.technocity.smartagro.ui.program;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tn.technocity.smartagro.MainActivity;
import tn.technocity.smartagro.R;
import tn.technocity.smartagro.TestApp;
import tn.technocity.smartagro.adapters.program.ActuatorProgramAdapter;
import tn.technocity.smartagro.host.Host;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.utils.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watering programs and actuator programs, through the real screens against the backend stand-in.
 * Mutating flows work on programs they create, so the seed stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * Null until openList or openDetails sets it. JUnit builds a new instance per test, so
     * openDetails can tell from null that no activity has been opened yet.
     */
    private MainActivity activity;

    @Test
    public void programsAreGroupedByBoardInTabsOnlyWhenSeveralBoards() throws Exception {
        Fragment list = openList(R.id.programListFragment);
        TabLayout tabs = list.requireView().findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.appBar).getVisibility());
        // The first tab is "Serre Nord", and a program row lists its actuators' names joined by ",
        // ".
        assertEquals("Serre Nord", tabs.getTabAt(0).getText().toString());
        View row = row(list, "Arrosage matin");
        assertNotNull(find(row, "Pompe principale, Vanne goutte-a-goutte"));
        // A program of another board is not shown under the first tab.
        assertNull(row(list, "Remplissage forage"));

        selectTab(list, "Champ Sud");
        assertNotNull(row(list, "Remplissage forage"));
        assertNull(row(list, "Arrosage matin"));

        // A company whose programs all fall in one group (solo has no actuators): no tab bar.
        TestApp.signIn("solo@smartagro.test", "solo1234");
        // Created without events; it is found again by its nanoTime-suffixed name.
        ActuatorProgram own = AppContext.getApi().createProgram(program("Solo")).execute().body();
        try {
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            waitUntil(() -> row(list, own.getName()) != null);
            assertEquals(View.GONE, list.requireView().findViewById(R.id.appBar).getVisibility());
            assertEquals(0, tabs.getTabCount());
        } finally {
            AppContext.getApi().deleteProgram(own.getId()).execute();
        }
    }

    @Test
    public void switchDisablesAfterConfirmationEnablesAndRevertsOnError() throws Exception {
        ActuatorProgram p = create("Switch");
        Fragment list = openList(R.id.programListFragment);
        // A freshly created program has no actuators, and the test finds it under the tab labelled
        // "—".
        selectTab(list, "—");

        // Turning a program off first asks for confirmation. Cancelling leaves the switch checked
        // and enabled, and the program enabled on the server.
        switchOf(list, p).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Désactiver ce programme '" + p.getName() + "'", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> switchOf(list, p).isChecked() && switchOf(list, p).isEnabled());
        assertFalse(server(p).getDisabled());

        switchOf(list, p).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed call, the server marks the program disabled, and the switch ends up
        // unchecked and enabled again.
        waitUntil(() -> server(p).getDisabled() && switchOf(list, p).isEnabled() && !switchOf(list, p).isChecked());

        // Kept so that switching back on can be shown to open no new dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        switchOf(list, p).performClick();
        waitUntil(() -> !server(p).getDisabled() && switchOf(list, p).isEnabled());
        assertSame("enabling asks no confirmation", last, ShadowAlertDialog.getLatestAlertDialog());

        // Deleted on the server behind the app's back: disabling answers 404 and the switch goes back on.
        AppContext.getApi().deleteProgram(p.getId()).execute();
        switchOf(list, p).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error appears as French text somewhere in the window, and the switch becomes usable
        // again, still checked.
        waitUntil(() -> find(root(), "Erreur : 404") != null);
        waitUntil(() -> switchOf(list, p).isEnabled());
        assertTrue(switchOf(list, p).isChecked());
    }

    @Test
    public void addProgramCreatesItOnTheServerAndListsIt() throws Exception {
        openList(R.id.programListFragment);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Fragment form = waitFor(AddProgramFragment.class);
        String name = "Nouveau " + System.nanoTime();
        ((EditText) form.requireView().findViewById(R.id.nameProgram)).setText(name);
        // DatePicker months are zero-based, so month 2 is March. The label reads "5/3/2030", and
        // month 3 saves the end date as 20 April.
        pickDate(form, R.id.btnDateDeb, 2030, 2, 5);
        pickDate(form, R.id.btnDateFin, 2030, 3, 20);
        assertEquals("5/3/2030", ((TextView) form.requireView().findViewById(R.id.textDateDeb)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_save);

        // Saving returns to the list only after the server has answered, so the program can be
        // read back by name right away.
        waitUntil(() -> current() instanceof ProgramListFragment); // after the server's answer
        ActuatorProgram saved = serverByNameOrNull(name);
        // formatDate pads both day and month, for example "05/03/2030", unlike the form's own
        // label.
        assertEquals("05/03/2030", AppContext.formatDate(saved.getStartDate()));
        assertEquals("20/04/2030", AppContext.formatDate(saved.getEndDate()));
        Fragment back = current();
        // Waits for the list's reload to finish before picking the tab, so the tab and rows
        // searched are the reloaded ones.
        waitUntil(() -> back.requireView().findViewById(R.id.loading).getVisibility() == View.GONE);
        selectTab(back, "—");
        assertNotNull(row(back, name));
    }

    @Test
    public void addProgramRefusesBlankNameThenMissingStartThenMissingEndDate() throws Exception {
        openList(R.id.programListFragment);
        // Opens the add form directly by destination id, with no arguments.
        Fragment form = TestApp.open(activity, R.id.addProgramFragment, null);
        EditText name = form.requireView().findViewById(R.id.nameProgram);
        name.setText("   ");
        // Each save reports only the first problem. A blank name shows the name error but not yet
        // the start-date error. A valid name then shows the start-date error but not the end-date
        // one. After a start date, only the end-date error remains. The server never receives the
        // program.
        assertRefused(form, R.string.err_invalid_name, R.string.err_invalid_start_date);
        String text = "Refus " + System.nanoTime();
        name.setText(text);
        assertRefused(form, R.string.err_invalid_start_date, R.string.err_invalid_end_date);
        pickDate(form, R.id.btnDateDeb, 2030, 2, 5);
        assertRefused(form, R.string.err_invalid_end_date, 0);
        assertNull(serverByNameOrNull(text));
    }

    @Test
    public void detailsShowNameDatesAndEvents() throws Exception {
        // event() puts both events on Monday and Friday, which the rows show as "L V".
        ActuatorProgram p = create("Details", event("Aube", 6, 30, 45), event("Soir", 19, 5, 20));
        Fragment list = openList(R.id.programListFragment);
        selectTab(list, "—");
        row(list, p.getName()).performClick();
        Fragment details = waitFor(ProgramDetailsFragment.class);

        View v = details.requireView();
        assertEquals(p.getName(), text(v, R.id.textProgram));
        assertEquals(AppContext.formatDate(p.getStartDate()), text(v, R.id.textstartdate));
        assertEquals(AppContext.formatDate(p.getEndDate()), text(v, R.id.textEnddate));
        View aube = eventRow(details, "Aube");
        // Hours are not zero-padded ("6:30") while minutes are ("19:05"), and the duration ends in
        // " mn".
        assertNotNull(find(aube, "6:30"));
        assertNotNull(find(aube, "45 mn"));
        assertNotNull(find(aube, "L V"));
        assertNotNull(find(eventRow(details, "Soir"), "19:05"));
    }

    @Test
    public void addEventRefusesBlankNameThenAddsAndListsIt() throws Exception {
        ActuatorProgram p = create("Event");
        // The activity is still null here, so openDetails signs in, opens MainActivity and then
        // shows the program's details.
        openDetails(p);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Fragment form = waitFor(AddProgramEventFragment.class);
        View v = form.requireView();

        ((EditText) v.findViewById(R.id.nameProgramEvent)).setText(" ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(shows(R.string.err_invalid_name));
        assertSame(form, current());

        ((EditText) v.findViewById(R.id.nameProgramEvent)).setText("Matin");
        ((TimePicker) v.findViewById(R.id.alarmTimePicker)).setHour(7);
        ((TimePicker) v.findViewById(R.id.alarmTimePicker)).setMinute(5);
        ((NumberPicker) v.findViewById(R.id.horizontal_number_picker)).setValue(30);
        ((ToggleButton) v.findViewById(R.id.day0)).setChecked(true);
        ((ToggleButton) v.findViewById(R.id.day4)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_save);

        Fragment back = waitFor(ProgramDetailsFragment.class);
        View row = eventRow(back, "Matin");
        assertNotNull(find(row, "7:05"));
        assertNotNull(find(row, "30 mn"));
        assertNotNull(find(row, "L V"));
        // The program was created without events, so the new one is at index 0.
        ProgramEvent saved = server(p).getEvents().get(0);
        assertEquals("Matin", saved.getName());
        assertEquals(Arrays.asList(7, 5, 30), Arrays.asList(saved.getStartHours(), saved.getStartMinutes(), saved.getDuration()));
        assertTrue(saved.isOnMonday() && saved.isOnFriday() && !saved.isOnTuesday());
    }

    @Test
    public void deleteEventRemovesItAfterConfirmation() throws Exception {
        ActuatorProgram p = create("DelEvent", event("Garder", 6, 0, 10), event("Jeter", 8, 0, 10));
        Fragment details = openDetails(p);
        // Confirms deletion of one event; the other must survive both on screen and on the server.
        eventRow(details, "Jeter").findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> eventRow(details, "Jeter") == null);
        assertNotNull(eventRow(details, "Garder"));
        assertEquals(1, server(p).getEvents().size());
        assertEquals("Garder", server(p).getEvents().get(0).getName());
    }

    @Test
    public void deleteProgramRemovesItAndGoesBack() throws Exception {
        ActuatorProgram p = create("DelProgram");
        openList(R.id.programListFragment);
        // The list is opened first so that deleting from the details can return to it.
        openDetails(p);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Fragment list = waitFor(ProgramListFragment.class);
        // serverOrNull searches company 1's programs by id and finds none after the deletion.
        assertNull(serverOrNull(p.getId()));
        waitUntil(() -> list.requireView().findViewById(R.id.loading).getVisibility() == View.GONE);
        selectTab(list, "—");
        assertNull(row(list, p.getName()));
    }

    @Test
    public void actuatorProgramsListProgrammableActuatorsByBoard() throws Exception {
        Fragment list = openList(R.id.actuatorProgramListFragment);
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.appBar).getVisibility());
        assertNotNull(row(list, "Pompe principale"));
        assertNotNull(row(list, "Vanne goutte-a-goutte"));
        assertNull("read-only actuator left out", row(list, "Electrovanne reseau"));
        // Each actuator row names the programs it belongs to.
        assertTrue(text(row(list, "Pompe principale"), R.id.programLabel).contains("Arrosage matin"));

        selectTab(list, "Champ Sud");
        // The board label joins the board's name and its state with " · ".
        assertEquals("Champ Sud · Hors ligne", text(row(list, "Pompe forage"), R.id.boardLabel));
        assertNull(row(list, "Pompe principale"));

        // Programs sent without a start or an end date: the row shows, without its date range.
        Actuator undated = AppContext.getGson().fromJson("{\"id\":105,\"name\":\"Pompe test\",\"board\":{\"uuid\":\"" + TestApp.ONLINE_BOARD
                + "\",\"name\":\"Serre Nord\",\"online\":true},\"programs\":[{\"id\":9,\"name\":\"Sans dates\"},"
                + "{\"id\":10,\"name\":\"Sans fin\",\"startDate\":\"2026-12-01 00:00:00\"}]}", Actuator.class);
        ((RecyclerView) list.requireView().findViewById(R.id.recyclerView)).setAdapter(new ActuatorProgramAdapter<>(activity, new ArrayList<>(Arrays.asList(undated))));
        // Lets the RecyclerView bind the adapter swapped in with one actuator parsed from JSON.
        // One of its programs has no dates and the other has no end date, and in both cases the
        // date range view is GONE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(list, "Pompe test").findViewById(R.id.dateRange).getVisibility());
    }

    @Test
    public void actuatorIsAddedToChosenProgramThenRemoved() throws Exception {
        ActuatorProgram p = create("Lien"), q = create("Reste");
        // q is linked beforehand to actuator 104, which the later server check shows is the one
        // behind the "Pompe forage" row.
        AppContext.getApi().addActuatorToProgram(q.getId(), 104).execute();
        Fragment list = openList(R.id.actuatorProgramListFragment);
        selectTab(list, "Champ Sud");
        row(list, "Pompe forage").performClick();
        Fragment details = waitFor(ActuatorProgramDetailsFragment.class);
        assertNotNull(row(details, "Remplissage forage"));

        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The Add dialog's custom view is a Spinner of programs, which fills in asynchronously,
        // hence the wait.
        Spinner spinner = (Spinner) shadowOf(dialog).getView();
        waitUntil(() -> indexOf(spinner, p) >= 0);
        spinner.setSelection(indexOf(spinner, p));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> row(details, p.getName()) != null);
        // The server now links p to actuator 104.
        assertEquals(104L, (long) server(p).getActuators().get(0).getId());

        // Removes q's link through the row's delete button and confirmation.
        row(details, q.getName()).findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> row(details, q.getName()) == null);
        assertTrue(server(q).getActuators().isEmpty());
        assertNotNull(row(details, "Remplissage forage"));

        // Back on the screen, the done removal is not applied again to the row now in its place.
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Navigating away and popping back rebuilds the details screen. The finished removal must
        // not be applied again to whichever row now sits at q's old position, so p and
        // "Remplissage forage" must still show.
        nav.navigate(R.id.programListFragment);
        waitFor(ProgramListFragment.class);
        nav.popBackStack();
        Fragment again = waitFor(ActuatorProgramDetailsFragment.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(row(again, p.getName()));
        assertNotNull(row(again, "Remplissage forage"));
    }

    @Test
    public void addDialogListsEachProgramOnceAndAddsOnlyWhatTheServerLinked() throws Exception {
        ActuatorProgram p = create("Refus");
        Fragment list = openList(R.id.actuatorProgramListFragment);
        selectTab(list, "Champ Sud");
        row(list, "Pompe forage").performClick();
        RecyclerView rows = waitFor(ActuatorProgramDetailsFragment.class).requireView().findViewById(R.id.recyclerView);
        // Baselines: the rows shown on the actuator's details screen, and the number of programs
        // the server holds for company 1.
        int shown = rows.getAdapter().getItemCount();
        int programs = AppContext.getApi().getPrograms(1).execute().body().size();

        // The placeholder is no program: nothing is added, nothing is sent.
        addDialog(programs);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For 1.5 s no 404 may appear, and the row count must stay the same, showing that no
        // request was made for the placeholder.
        assertFalse(Host.waitFor(() -> find(root(), "Error 404") != null, 1500));
        assertEquals(shown, rows.getAdapter().getItemCount());

        // A second dialog lists each program once.
        Spinner spinner = addDialog(programs);
        // The count must not pass programs + 1 within 1.5 s, so no program is listed twice.
        assertFalse(Host.waitFor(() -> spinner.getCount() > programs + 1, 1500));

        // Refused by the server: the program does not join the actuator's list.
        spinner.setSelection(indexOf(spinner, p));
        // Changing the password after the selection makes the add call fail with 401.
        AppContext.getCurrentUser().setPassword("changed-on-the-web");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(root(), "Error 401") != null);
        // The refused program does not join the rows.
        assertEquals(shown, rows.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private Fragment openList(int destination) throws Exception {
        // Every list test starts fresh: reset, sign in as the farmer, open MainActivity, navigate
        // to the destination, then wait up to ten seconds for its RecyclerView to be visible.
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        activity = TestApp.openMain();
        Fragment list = TestApp.open(activity, destination, null);
        waitUntil(() -> list.requireView().findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Opens the details' Add dialog and waits until its spinner holds the placeholder and the programs. */
    private Spinner addDialog(int programs) throws Exception {
        // The spinner is the latest dialog's custom view, and it counts as loaded once it holds at
        // least programs + 1 items.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Spinner spinner = (Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        waitUntil(() -> spinner.getCount() >= programs + 1);
        return spinner;
    }

    private Fragment openDetails(ActuatorProgram p) throws Exception {
        // create() resets and signs in but opens no activity, so one is opened here only when no
        // list was opened first.
        if (activity == null) {
            TestApp.reset();
            TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
            activity = TestApp.openMain();
        }
        Bundle args = new Bundle();
        // The details screen reads the program from the "actuatorProgram" argument as a
        // Serializable.
        args.putSerializable("actuatorProgram", p);
        return TestApp.open(activity, R.id.programDetailsFragment, args);
    }

    private Fragment current() {
        // The nav host's primary navigation fragment is the destination currently shown.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment waitFor(Class<? extends Fragment> type) throws Exception {
        // Also waits for the fragment's view, so callers can use requireView at once.
        waitUntil(() -> type.isInstance(current()) && current().getView() != null);
        return current();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private void assertRefused(Fragment form, int shown, int notYet) throws Exception {
        // Saves, then expects the form to stay, showing the error `shown`. A `notYet` of 0 means
        // there is no later error to check.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(shows(shown));
        if (notYet != 0) assertFalse(shows(notYet));
        assertSame(form, current());
    }

    /** Whether the text (a snackbar's, say) is on screen once a second has passed, for animations. */
    private boolean shows(int text) {
        // Advances the main looper's clock by one second before searching the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return find(root(), activity.getString(text)) != null;
    }

    private static void pickDate(Fragment form, int button, int year, int month, int day) {
        form.requireView().findViewById(button).performClick();
        // Assumes the click opened a DatePickerDialog and that it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // dialog buttons answer through a handler
    }

    private static void selectTab(Fragment list, String board) throws Exception {
        TabLayout tabs = list.requireView().findViewById(R.id.tabLayout);
        // Selects every tab whose text equals the board name; if none matches, nothing changes.
        // The looper is then idled so the list can update.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (board.equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
    }

    private static View row(Fragment f, String text) {
        return row((RecyclerView) f.requireView().findViewById(R.id.recyclerView), text);
    }

    private static View eventRow(Fragment details, String name) {
        return row((RecyclerView) details.requireView().findViewById(R.id.recyclerviewEvent), name);
    }

    /** The row showing the text, scrolling the list to reach it as a user would. */
    private static View row(RecyclerView rv, String text) {
        // Holders are null for positions not laid out. Scrolling there and idling creates them, so
        // rows off screen can be found too. Returns null for a missing adapter or no match.
        for (int pos = 0; rv.getAdapter() != null && pos < rv.getAdapter().getItemCount(); pos++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
            if (h == null) {
                rv.scrollToPosition(pos);
                ShadowLooper.idleMainLooper();
                h = rv.findViewHolderForAdapterPosition(pos);
            }
            if (h != null && find(h.itemView, text) != null) return h.itemView;
        }
        return null;
    }

    private static SwitchCompat switchOf(Fragment list, ActuatorProgram p) {
        return row(list, p.getName()).findViewById(R.id.switchState);
    }

    private static View find(View v, String text) {
        // Depth-first search for an exact full-text match. GONE views and their children are
        // skipped, but INVISIBLE ones are not.
        if (v == null || v.getVisibility() == View.GONE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int indexOf(Spinner spinner, ActuatorProgram p) {
        // Matches by id through equals, so another instance of the same program is found; returns
        // -1 when absent.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (p.getId().equals(((ActuatorProgram) spinner.getItemAtPosition(i)).getId())) return i;
        }
        return -1;
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Fails with "timed out" when the condition does not hold within ten seconds.
        assertTrue("timed out", Host.waitFor(condition, 10000));
    }

    // ------------------------------------------------------------------ backend, through the app's API

    private static ProgramEvent event(String name, int hours, int minutes, int duration) {
        // Every event built here runs on Monday and Friday only.
        ProgramEvent e = new ProgramEvent();
        e.setName(name);
        e.setStartHours(hours);
        e.setStartMinutes(minutes);
        e.setDuration(duration);
        e.setOnMonday(true);
        e.setOnFriday(true);
        return e;
    }

    private static ActuatorProgram create(String name, ProgramEvent... events) throws Exception {
        // The program stays on the server through the reset in openList, which the tests that list
        // it rely on.
        TestApp.reset();
        TestApp.signIn(TestApp.FARMER, TestApp.FARMER_PASSWORD);
        return AppContext.getApi().createProgram(program(name, events)).execute().body();
    }

    private static ActuatorProgram program(String name, ProgramEvent... events) {
        ActuatorProgram p = new ActuatorProgram();
        // The nanoTime suffix keeps names unique across tests. The dates run from now to ten days
        // later, at 86,400,000 ms per day.
        p.setName(name + " " + System.nanoTime());
        p.setStartDate(new Date());
        p.setEndDate(new Date(System.currentTimeMillis() + 10 * 86_400_000L));
        p.setEvents(new ArrayList<>(Arrays.asList(events)));
        return p;
    }

    private static ActuatorProgram serverOrNull(long id) throws Exception {
        // Reads company 1's programs from the API and returns the one with this id, or null.
        for (ActuatorProgram p : AppContext.getApi().getPrograms(1).execute().body()) {
            if (p.getId() == id) return p;
        }
        return null;
    }

    private static ActuatorProgram server(ActuatorProgram p) {
        // Wraps checked exceptions so it can be called inside BooleanSupplier lambdas.
        try {
            return serverOrNull(p.getId());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ActuatorProgram serverByNameOrNull(String name) throws Exception {
        // Returns the first program with exactly this name, or null.
        for (ActuatorProgram p : AppContext.getApi().getPrograms(1).execute().body()) {
            if (name.equals(p.getName())) return p;
        }
        return null;
    }
}
