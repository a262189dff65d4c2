/*
 * Fills one event row with its name, start time, duration in minutes and the days it runs.
 */
package tn.technocity.smartagro.adapters.program;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ProgramEvent;
import tn.technocity.smartagro.utils.components.TextViewLato;
import tn.technocity.smartagro.utils.components.TextviewLatoThin;

public class ProgramEventViewHolder<T extends ProgramEvent> extends RecyclerView.ViewHolder {
    private TextViewLato nameText;
    private TextviewLatoThin timeText;
    private TextviewLatoThin durationText;
    private TextviewLatoThin daysText;
    /**
     * Package-private so the adapter can attach its click handler; it is looked up in bind rather
     * than the constructor, so it is null until the first bind.
     */
    ImageView deleteButton;

    public ProgramEventViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text0);
        timeText = itemView.findViewById(R.id.text1);
        durationText = itemView.findViewById(R.id.text2);
        daysText = itemView.findViewById(R.id.text3);
    }

    public void bind(T event) {
        nameText.setText(event.getName());
        // Minutes are padded to two digits and hours are not, so 7 and 5 give "7:05"; startHours
        // must be non-null for toString.
        timeText.setText(event.getStartHours().toString() + ":" + new DecimalFormat("00").format(event.getStartMinutes()));
        durationText.setText(event.getDuration().toString() + " mn");
        // One letter per active day: Monday comes without a space and every other day gets a
        // leading space. Monday and Friday give "L V", Friday alone gives " V", and Tuesday and
        // Wednesday both map to "M".
        String daysOfWeek = (event.isOnMonday() ? "L" : "") + (event.isOnTuesday() ? " M" : "") + (event.isOnWednesday() ? " M" : "") + (event.isOnThursday() ? " J" : "") + (event.isOnFriday() ? " V" : "") + (event.isOnSaturday() ? " S" : "") + (event.isOnSunday() ? " D" : "");
        daysText.setText(daysOfWeek);
        deleteButton = itemView.findViewById(R.id.deleteButton);
    }
}
