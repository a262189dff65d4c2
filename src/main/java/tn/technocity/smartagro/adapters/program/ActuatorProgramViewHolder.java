/*
 * Renders one actuator card: the name, the board name with an offline suffix, the comma-joined
 * names of its programs, and the overall span those programs cover. The accent stripe uses the
 * green colour when the actuator has at least one program and the closed colour when it has none.
 * Colours come from ContextCompat using the item view's own context. Both branches set the stripe,
 * the program label and the date visibility, so a recycled holder keeps nothing from its previous
 * actuator.
 */
package tn.technocity.smartagro.adapters.program;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.technical.Actuator;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.AppContext;

public class ActuatorProgramViewHolder<T extends Actuator> extends RecyclerView.ViewHolder {

    private final View accentStripe;
    private final TextView actuatorName;
    private final TextView boardLabel;
    private final TextView programLabel;
    private final TextView dateRange;

    public ActuatorProgramViewHolder(View itemView) {
        super(itemView);
        accentStripe = itemView.findViewById(R.id.accentStripe);
        actuatorName = itemView.findViewById(R.id.actuatorName);
        boardLabel = itemView.findViewById(R.id.boardLabel);
        programLabel = itemView.findViewById(R.id.programLabel);
        dateRange = itemView.findViewById(R.id.dateRange);
    }

    /**
     * Requires actuator.getBoard() to be non-null; the program list itself may be null.
     */
    public void bind(T actuator) {
        Context context = itemView.getContext();

        actuatorName.setText(actuator.getName());

        // Board label + online state
        if (actuator.getBoard().isOnline()) {
            boardLabel.setText(actuator.getBoard().getName());
            boardLabel.setTextColor(ContextCompat.getColor(context, R.color.loginMuted));
        } else {
            boardLabel.setText(actuator.getBoard().getName() + " · Hors ligne");
            boardLabel.setTextColor(ContextCompat.getColor(context, R.color.stateOffline));
        }

        // Programs
        if (actuator.getPrograms() != null && !actuator.getPrograms().isEmpty()) {
            // Green stripe when an actuator has programs
            accentStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.loginGreen500));

            StringJoiner joiner = new StringJoiner(", ");
            // Names keep the program list's order, so programs "Matin" and "Soir" give "Matin,
            // Soir"; StringJoiner writes a null name as the text "null".
            actuator.getPrograms().stream().map(ActuatorProgram::getName).collect(Collectors.toList()).forEach(joiner::add);
            programLabel.setText(joiner.toString());
            programLabel.setTextColor(ContextCompat.getColor(context, R.color.loginInk));

            // Date range: earliest programme start → latest programme end; an unset date counts
            // for neither.
            Date earliestStart = actuator.getPrograms()
                    .stream()
                    .map(ActuatorProgram::getStartDate)
                    .filter(Objects::nonNull)
                    .min(Comparator.comparing(Date::getTime))
                    .orElse(null);

            // Worked example: programs starting on day 3 and day 1, ending on day 10 and unset,
            // give earliest start day 1 and latest end day 10; the unset end is filtered out
            // before max.
            Date latestEnd = actuator.getPrograms()
                    .stream()
                    .map(ActuatorProgram::getEndDate)
                    .filter(Objects::nonNull)
                    .max(Comparator.comparing(Date::getTime))
                    .orElse(null);

            // The range shows only when some program has a start and some program, possibly a
            // different one, has an end; if every end date is unset, the line is hidden.
            if (earliestStart != null && latestEnd != null) {
                dateRange.setText("Du " + AppContext.formatDate(earliestStart) + " → " + AppContext.formatDate(latestEnd));
                dateRange.setVisibility(View.VISIBLE);
            } else {
                dateRange.setVisibility(View.GONE);
            }
        } else {
            // No programme
            accentStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.stateClosed));
            // Reached when the program list is null or empty.
            programLabel.setText(R.string.label_no_program);
            programLabel.setTextColor(ContextCompat.getColor(context, R.color.loginMuted));
            dateRange.setVisibility(View.GONE);
        }
    }
}
