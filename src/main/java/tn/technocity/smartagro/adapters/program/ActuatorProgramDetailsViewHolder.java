/*
 * Fills one program row under an actuator: a status colour, the name, and formatted start and end
 * dates. It also exposes the delete icon so the adapter can attach its confirmation handler. Views
 * are looked up once in the constructor and reused on each bind.
 */
package tn.technocity.smartagro.adapters.program;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import tn.technocity.smartagro.R;
import tn.technocity.smartagro.model.entities.temporal.ActuatorProgram;
import tn.technocity.smartagro.utils.AppContext;
import tn.technocity.smartagro.utils.components.TextViewLato;
import tn.technocity.smartagro.utils.components.TextviewLatoThin;

public class ActuatorProgramDetailsViewHolder<T extends ActuatorProgram> extends RecyclerView.ViewHolder {
    /**
     * Supplied by the adapter and used only to resolve colours.
     */
    private final Context context;
    private TextViewLato textProgramme;
    private TextviewLatoThin dateDebut;
    private TextviewLatoThin dateFin;
    private ImageView deleteButton;
    private View programStatus;

    public ActuatorProgramDetailsViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        textProgramme = itemView.findViewById(R.id.textprogramme);
        dateDebut = itemView.findViewById(R.id.textdatedebut);
        dateFin = itemView.findViewById(R.id.textdatefin);
        deleteButton = itemView.findViewById(R.id.deleteButton);
        programStatus = itemView.findViewById(R.id.programStatus);
    }

    public void bind(T actuatorProgram) {
        // Orange when getDisabled() is true, green otherwise; the value is unboxed directly, so it
        // must be non-null here, whereas ProgramViewHolder treats null as enabled.
        programStatus.setBackgroundColor(actuatorProgram.getDisabled() ? context.getResources().getColor(R.color.colorOrange) : context.getResources().getColor(R.color.greenFirst));
        textProgramme.setText(actuatorProgram.getName());
        // Both dates use the same AppContext.formatDate output as the date range in
        // ActuatorProgramViewHolder.
        dateDebut.setText(AppContext.formatDate(actuatorProgram.getStartDate()));
        dateFin.setText(AppContext.formatDate(actuatorProgram.getEndDate()));
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }
}
