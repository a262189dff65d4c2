package tn.technocity.smartagro.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Sensor;
import tn.technocity.smartagro.model.entities.telemetry.TelemetryInfo;
import tn.technocity.smartagro.utils.AppContext;

/**
 * Line chart of one sensor's values over the last few days, e.g. "7d", "14d" or "30d"; the x axis
 * spans exactly that window, ending now.
 */
public class ChartHistoryFragment extends Fragment {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ProgressBar mLoading;
    private GraphView graph;
    /**
     * The request in flight, cancelled when the view goes away.
     */
    private Call<List<TelemetryInfo>> call;

    /**
     * period is a number of days followed by "d", e.g. "7d"; it is also shown in the title.
     */
    public static Bundle buildFragmentArgs(Sensor sensor, String period) {
        Bundle args = new Bundle();
        args.putSerializable("sensor", sensor);
        args.putString("period", period);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Sensor sensor = (Sensor) requireArguments().getSerializable("sensor");
        String period = requireArguments().getString("period");

        TextView chartTitle = view.findViewById(R.id.chartTitle);
        mLoading = view.findViewById(R.id.loading);
        graph = view.findViewById(R.id.graph);
        chartTitle.setText(getString(R.string.chart_title, sensor.getName(), period));

        long end = System.currentTimeMillis();
        long start = end - Integer.parseInt(period.replace("d", "")) * DAY_MS;

        // The x axis is fixed to the window, with day/month labels; human rounding would move the
        // label steps off the times they stand for.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(start);
        graph.getViewport().setMaxX(end);
        graph.getGridLabelRenderer().setLabelFormatter(
                new DateAsXAxisLabelFormatter(getActivity(), new SimpleDateFormat("dd/MM", Locale.getDefault())));
        graph.getGridLabelRenderer().setNumHorizontalLabels(4);
        graph.getGridLabelRenderer().setHumanRounding(false, true);

        loadTelemetry(sensor, start, end);
    }

    @Override
    public void onDestroyView() {
        // Its callback would otherwise reach views that no longer exist.
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    /**
     * A window bound as the API reads it, in UTC with the zone written as 'Z'.
     */
    private static String formatApi(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    private void loadTelemetry(Sensor sensor, long start, long end) {
        mLoading.setVisibility(View.VISIBLE);
        call = AppContext.getApi().getTelemetry(sensor.getBoard().getUuid(), sensor.getInternalId(),
                null, null, null, formatApi(start), formatApi(end));
        call.enqueue(new Callback<List<TelemetryInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<TelemetryInfo>> call,
                                   @NonNull Response<List<TelemetryInfo>> response) {
                if (getView() == null) return;
                mLoading.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    plot(response.body());
                } else {
                    Snackbar.make(requireView(), "Error " + response.code(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<TelemetryInfo>> call, @NonNull Throwable t) {
                if (call.isCanceled() || getView() == null) return;
                mLoading.setVisibility(View.GONE);
                Snackbar.make(requireView(), t.getMessage() != null ? t.getMessage() : "Network error",
                        Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The API answers newest first, while the series needs ascending x values.
     */
    private void plot(List<TelemetryInfo> telemetry) {
        graph.removeAllSeries();
        if (telemetry.isEmpty()) {
            graph.setTitle(getString(R.string.history_empty));
            return;
        }
        List<TelemetryInfo> sorted = new ArrayList<>(telemetry);
        sorted.sort(Comparator.comparingLong(TelemetryInfo::getTimestamp));
        DataPoint[] points = new DataPoint[sorted.size()];
        for (int i = 0; i < points.length; i++) {
            TelemetryInfo t = sorted.get(i);
            points[i] = new DataPoint(t.getTimestamp(), t.getValue());
        }
        graph.addSeries(new LineGraphSeries<>(points));
    }
}
