/*
 * Injects the app's MusicRepository by reflection when the fragment attaches, so subclass fields
 * hold it before the view is created.
 */
package base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import javax.inject.Inject;

import app.repository.MusicRepository;

/** Fills each public @Inject MusicRepository field with the app's repository when attached. */
public class ScreenFragment extends BaseFragment {
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MusicRepository repository = ((BaseApplication) context.getApplicationContext()).getRepository();
        // getFields sees only public fields, inherited ones included; a private or protected
        // @Inject field is skipped without any error.
        for (Field field : getClass().getFields()) {
            // The field type must be exactly MusicRepository; a field declared as a supertype or
            // subtype is left unfilled.
            if (field.isAnnotationPresent(Inject.class) && field.getType() == MusicRepository.class) {
                try {
                    field.set(this, repository);
                } catch (IllegalAccessException e) {
                    // Turns the checked reflection failure into a crash at attach time.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
