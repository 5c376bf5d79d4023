package welcome.fragments;

import androidx.fragment.app.Fragment;

/**
 * {@link BaseWelcomeFragment} subclases tendran que implementar los
 * metodos abstractos solicitados.
 */


public abstract class BaseWelcomeFragment extends Fragment{

    /**
     * Each welcome step implements its own confirm action, which may do nothing.
     */
    public abstract void submit();

}
