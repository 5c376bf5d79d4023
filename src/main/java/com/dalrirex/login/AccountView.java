package com.dalrirex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrirex.bupee.R;
import com.google.android.material.snackbar.Snackbar;

import listeners.OnChangeAddressListener;
import listeners.OnChangeDataListener;
import listeners.OnChangePassListener;
import listeners.OnCloseSessionListener;
import listeners.OnDeleteAccountListener;

import models.AccountField;
import models.OptionItem;
import models.SpinnerFieldItem;
import models.TextFieldItem;

import utils.DebugConfig;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

//Clase que implementa la vista personalizada de mi cuenta.
public class AccountView extends RelativeLayout implements View.OnClickListener {
    //Variables que recogen las personalizaciones
    private int iconColor;
    private int descriptionColor;
    private int valueColor;
    private int labelColor;
    private int closeSessionBackground;
    private int deleteAccountBackground;
    private int changePassBackground;
    private int changeAddressBackground;
    //Variables con los valores por defecto
    private final int unsetColorRes = R.color.default_color;
    /**
     * The label color is compared against this default rather than the unset sentinel, so setting
     * it explicitly to this resource is ignored.
     */
    private final int defaultLabelColorRes = R.color.slate_grey;
    private final int defaultCloseSessionRes = R.drawable.rectangle_button;
    /**
     * Shares the close-session default, so a delete background equal to that drawable is never
     * applied.
     */
    private final int defaultDeleteAccountRes = defaultCloseSessionRes;
    private final int defaultButtonRes = R.drawable.rectangle_button_dark_greyish;
    //Variables de layout
    private Button changePassButton;
    private Button closeSessionButton;
    private Button deleteAccountButton;
    private Button changeAddressButton;
    public RelativeLayout container;
    private LinearLayout itemsContainer;
    //Datos que se envían a la pantalla de cambio de dirección
    private ArrayList arrayTextViews;
    private int layoutItemId = R.layout.item_account;
    private ArrayList<AccountField> accountItems;
    private Context context;
    private OnChangeDataListener dataChangeListener;
    private Activity activity;
    /**
     * Public and static, so it applies to every AccountView at once. When true, saving an edit or
     * opening the address screen shows a snackbar instead.
     */
    public static boolean readOnlyMode = false;
    private ArrayList items = new ArrayList<>();
    /**
     * Static, so the static dispatch methods can reach it without an instance. The last listener
     * set on any AccountView replaces it for all of them.
     */
    private static OnChangeAddressListener changeAddressListener;

    private static OnChangePassListener changePassListener;
    private OnCloseSessionListener closeSessionListener;
    private OnDeleteAccountListener deleteAccountListener;
    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    //Cuando se produce algún error mostraremos este snack bar.
    private void showError() {
        showSnackbar(container, getContext().getString(R.string.read_only_message));
    }

    //Método para la creación de el spinner
    private void setupSpinner(final Spinner spinner, List<String> optionsList, final List<OptionItem> options, int position, AdapterView.OnItemSelectedListener listener) {
        // Dropdown colors and enabled state are looked up in options by the same position as the
        // label in optionsList, so both lists must have the same length and order.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, optionsList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                OptionItem option = options.get(position);
                if (!option.isEnabled()) {
                    tv.setTextColor(ContextCompat.getColor(activity, R.color.grey));
                } else {
                    // Enabled options always take valueColor. When the attribute is absent, that
                    // is the default_color resource.
                    tv.setTextColor(ContextCompat.getColor(activity, valueColor));
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position) {
                // Disabled options can be seen in the dropdown but cannot be picked.
                return options.get(position).isEnabled();
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        AppUtils.log("AccountView", "Spinner Posición encontrada: " + position);
        // A negative position leaves the adapter's initial selection in place.
        if (position >= 0) {
            spinner.setSelection(position);
        }
        spinner.setOnItemSelectedListener(listener);
    }
    public static void dispatchChangeAddress(ArrayList arrayTextViews) {
        // Does nothing when no listener has been registered.
        if (changeAddressListener != null) {
            changeAddressListener.onChangeAddress(arrayTextViews);
        }
    }
    //Invocar el callback del usuario definido
    public static void dispatchChangePass(String oldPass, String newPass) {
        if (changePassListener != null) {
            changePassListener.onChangePass(oldPass, newPass);
        } else {
            AppUtils.log("AccountView", "Falta la llamada a la interfaz");
        }
    }

    //Validar el campo con el texto.
    private boolean validateText(EditText et, AccountField field) {
        //Recogemos el texto introducido en el campo
        et.getText().toString();
        //Inicialmente seteamos como true el resultado que sería el devuelto cuando no hubiera errores
        return true;
    }

    //Configurar el array con los datos recibidos previamente.
    private void populateItems() {
        //Chequear si los datos vienen vacios
        if (accountItems == null || accountItems.size() == 0) {
            return;
        }
        //Borrar vista actual o limpiar los datos
        itemsContainer.removeAllViews();
        //Se consigue una instancia de LayoutInflater del contexto de la actividad
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //Recorrer el array con los items del usuario
        int i = 0;
        for (AccountField item : accountItems) {
            //Pasamos a la siguiente posición del array
            i++;
            //Inicializando el layoutItemId a su valor inicial
            int currentLayoutItemId = layoutItemId;
            //Aplica el layout para seleccionar la opción y elegir una de ellas de entre las diferentes opciones
            if (item.getField() instanceof SpinnerFieldItem) {
                // Spinner fields always use this layout, whatever was passed to setLayoutItemId.
                currentLayoutItemId = R.layout.item_account_spinner;
            }
            //Pasamos el layout a la vista del layout.
            View itemView = inflater.inflate(currentLayoutItemId, null, false);
            TextView editLabel = itemView.findViewById(R.id.text);
            //El contenedor principal que muestra cada item
            LinearLayout primary = itemView.findViewById(R.id.primary);
            //Definimos un tag al contenedor con la posición en la que está el item.
            primary.setTag(i - 1);
            // Se agrega la acción de clic.
            AppUtils.log("AccountView", "Habilitado: " + item.getField().isEnabled());
            // Disabled rows get no click handler and their text view is hidden.
            if (item.getField().isEnabled()) {
                primary.setOnClickListener(this);
                editLabel.setVisibility(View.VISIBLE);
            } else {
                primary.setOnClickListener(null);
                editLabel.setVisibility(View.GONE);
            }

            //Vista (texto o imagen) donde se mostrará el icono del campo
            View valueView = itemView.findViewById(R.id.value);
            //TextView donde se mostrará la descripción del campo que se modificará
            TextView nameLabel = itemView.findViewById(R.id.name);
            //Recuperamos la información del campo
            if (item.getField() instanceof SpinnerFieldItem) {
                Spinner spinner = itemView.findViewById(R.id.item_value);
                final SpinnerFieldItem spinnerItem = (SpinnerFieldItem) item.getField();
                // Configurar las opciones
                List<String> spinnerOptions = new ArrayList();
                int count = 0;
                // count becomes the index of the last option whose value equals the field value,
                // or stays 0 when none match. Example: labels A, B, C with values 1, 2, 3 and
                // field value 3 give count 2. indexOf returns the first matching label, so with
                // duplicate labels the earlier one is selected.
                for (Object entry : spinnerItem.getOptions()) {
                    OptionItem option = (OptionItem) entry;
                    spinnerOptions.add(option.getLabel());
                    if (option.getValue().equals(spinnerItem.getValue())) {
                        count = spinnerOptions.indexOf(option.getLabel());
                    }
                }
                // A final copy is needed so the anonymous listener can capture the row index.
                final int itemPosition = i - 1;
                setupSpinner(
                        spinner,
                        spinnerOptions,
                        spinnerItem.getOptions(),
                        count,
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                                if (dataChangeListener != null) {
                                    // position indexes getOptions() directly, which works because
                                    // the labels were added in that same order.
                                    dataChangeListener.onChangeData(itemPosition, spinnerItem.getOptions().get(position).getValue());
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView parent) {
                            }
                        }
                );
            } else {
                TextView textFieldValue = itemView.findViewById(R.id.item_value);
                // The value color is applied only when the attribute was given.
                if (valueColor != unsetColorRes) {
                    textFieldValue.setTextColor(ContextCompat.getColor(context, valueColor));
                }
                textFieldValue.setText(item.getField().getValue());
            }

            // SET COLORS
            if (valueView instanceof TextView) {
                TextView tv = (TextView) valueView;
                if (iconColor != unsetColorRes) {
                    tv.setTextColor(ContextCompat.getColor(context, iconColor));
                }
            } else if (valueView instanceof ImageView) {
                ImageView iv = (ImageView) valueView;
                if (iconColor != unsetColorRes) {
                    iv.setColorFilter(ContextCompat.getColor(context, iconColor));
                }
            }
            if (descriptionColor != unsetColorRes) {
                nameLabel.setTextColor(ContextCompat.getColor(context, descriptionColor));
            }
            // Compared against the label's own default, slate_grey, rather than the unset
            // sentinel.
            if (labelColor != defaultLabelColorRes) {
                editLabel.setTextColor(ContextCompat.getColor(context, labelColor));
            }
            // END SET COLORS

            // SET DATA
            if (valueView instanceof TextView) {
                ((TextView) valueView).setText(item.getIcon());
            } else if (valueView instanceof ImageView) {
                ImageView iv = (ImageView) valueView;
                // For image icons, the icon string is treated as a URI.
                Uri imageUri = Uri.parse(item.getIcon());
                if (imageUri != null) {
                    iv.setImageURI(imageUri);
                }
            }

            nameLabel.setText(item.getField().getName());
            itemsContainer.addView(itemView);
        }
    }

    //Cuando se clicka se muestra el dialog para el alta o modificación de los campos
    private void showEditDialog(final AccountField field, final int position) {
        final Dialog d = new Dialog(getContext());
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.em_fullscreen_dialog_datepicker);

        TextView mFragTitle = d.findViewById(R.id.title);
        mFragTitle.setText(getContext().getString(R.string.set) + " " + field.getField().getName());

        TextView mOk = d.findViewById(R.id.next_label);
        mOk.setText(getContext().getString(R.string.save));
        final EditText input = d.findViewById(R.id.edit_text);
        input.setText(field.getField().getValue());

        if (field.getField() instanceof TextFieldItem ) {
            input.setInputType(((TextFieldItem) field.getField()).getInputType());
        }



        final TextView btnCancel = d.findViewById(R.id.cancel);
        final TextView btnOk = d.findViewById(R.id.next);

        btnCancel.setClickable(true);
        btnOk.setClickable(true);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only mode is checked on save, not on open, so the value can be edited but
                // saving only shows the error.
                if (readOnlyMode) {
                    d.dismiss();
                    showError();
                    return;
                }
                if (validateText(input, field)) {
                    // Without a data listener, the dialog stays open and the attempt is only
                    // logged.
                    if (dataChangeListener != null) {
                        dataChangeListener.onChangeData(position, input.getText().toString());
                        d.dismiss();
                    } else {
                        AppUtils.log("AccountView", "Falta la llamada a la interfaz");
                    }
                }
            }
        });
        d.show();
    }

    //Manejo de los clicks
    @Override
    public void onClick(View view) {
        // Every row shares this id; the Integer tag set in populateItems tells the rows apart.
        if (view.getId() == R.id.primary) {
            //Si el click es en el campo accesible para modificar
            int pos = (Integer) view.getTag();
            AccountField accountItem = accountItems.get(pos);
            if (accountItem != null) {
                showEditDialog(accountItem, pos);
            }
        } else if (view.getId() == R.id.change_pass) {//Botón para cambiar la contraseña
            openChangePassScreen();
        } else if (view.getId() == R.id.close_session) {//Botón para cerrar sesión
            if (closeSessionListener != null) {
                closeSessionListener.onCloseSession();
            }
        } else if (view.getId() == R.id.change_address) {//Botón para cambiar dirección
            //Si es modo solo lectura muestra snack bar con información y sale.
            if (readOnlyMode) {
                showError();
                return;
            }
            //Si no cambia a la vista de cambio de dirección.
            Intent i = new Intent(activity, ChangeAddressActivity.class);
            // A raw ArrayList goes through the Serializable overload, so its elements must be
            // serializable when the intent is delivered.
            i.putExtra("array_text_views", arrayTextViews);
            activity.startActivity(i);
        } else if (view.getId() == R.id.delete_account) {//Botón para borrar la cuenta
            if (deleteAccountListener != null) {
                deleteAccountListener.onDeleteAccount();
            }
        }
    }
    /**
     * Stores resource ids, not resolved colors. The defaults act as sentinels that later decide
     * whether a custom value is applied.
     */
    protected void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        //Recuperar los atributos dentro del layout que hemos añadido
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AccountView, 0, 0);
        iconColor = ta.getResourceId(R.styleable.AccountView_iconColor, unsetColorRes);
        descriptionColor = ta.getResourceId(R.styleable.AccountView_descriptionColor, unsetColorRes);
        valueColor = ta.getResourceId(R.styleable.AccountView_valueColor, unsetColorRes);
        labelColor = ta.getResourceId(R.styleable.AccountView_labelColor, defaultLabelColorRes);
        closeSessionBackground = ta.getResourceId(R.styleable.AccountView_closeSessionBackground, defaultCloseSessionRes);
        deleteAccountBackground = ta.getResourceId(R.styleable.AccountView_deleteAccountBackground, defaultDeleteAccountRes);
        changePassBackground = ta.getResourceId(R.styleable.AccountView_changePassBackground,defaultButtonRes);
        changeAddressBackground = ta.getResourceId(R.styleable.AccountView_changeAddressBackground,defaultButtonRes);
        //Instanciar el layout con el ViewGroup para poderle pasar las propiedades
        View.inflate(getContext(), R.layout.view_account, this);
        container = findViewById(R.id.container);
        itemsContainer = findViewById(R.id.items_container);

        changePassButton = findViewById(R.id.change_pass);
        closeSessionButton = findViewById(R.id.close_session);
        deleteAccountButton = findViewById(R.id.delete_account);
        changeAddressButton = findViewById(R.id.change_address);
    }

    /**
     * Call this to set the activity (to inflate the dialogs).
     *
     * @param activity Activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this to set the debugMode.
     *
     * @param debugMode boolean
     */
    public void setDebugMode(boolean debugMode) {
        // Sets a global static flag, so it affects every user of DebugConfig, not just this view.
        DebugConfig.debugMode = debugMode;
    }

    /**
     * Shows or hides the change password button.
     *
     * @param enabled boolean
     */
    public void setEnableButtonChangePass(boolean enabled) {
        // Clicks on this button reach onClick only after this is called with true. The background
        // is replaced only when it differs from the default.
        if (!enabled) {
            changePassButton.setVisibility(View.GONE);
        } else {
            changePassButton.setVisibility(View.VISIBLE);
            if (changePassBackground != defaultButtonRes){
                changePassButton.setBackground(ContextCompat.getDrawable(this.context, changePassBackground));
            }
            changePassButton.setOnClickListener(this);//AccountView
        }
    }

    /**
     * Shows or hides the close session button.
     *
     * @param enabled boolean
     */
    public void setEnableButtonCloseSession(boolean enabled) {
        // Same rules as the change-password button, using the close-session default for the
        // background comparison.
        if (!enabled) {
            closeSessionButton.setVisibility(View.GONE);
        } else {
            closeSessionButton.setVisibility(View.VISIBLE);
            if (closeSessionBackground != defaultCloseSessionRes){
                closeSessionButton.setBackground(ContextCompat.getDrawable(this.context, closeSessionBackground));
            }
            closeSessionButton.setOnClickListener(this);//AccountView
        }
    }

    /**
     * Shows or hides the delete account button.
     *
     * @param enabled boolean
     */
    public void setEnableButtonDeleteAccount(boolean enabled) {
        // Same rules, using the delete-account default for the background comparison.
        if (!enabled) {
            deleteAccountButton.setVisibility(View.GONE);
        } else {
            deleteAccountButton.setVisibility(View.VISIBLE);
            if (deleteAccountBackground != defaultDeleteAccountRes){
                deleteAccountButton.setBackground(ContextCompat.getDrawable(this.context, deleteAccountBackground));
            }
            deleteAccountButton.setOnClickListener(this);//AccountView
        }
    }

    /**
     * Call this to set the layoutId for our list of items. Must be a valid layout
     * <p>Layout must include the views with the ids text, primary, value, name and item_value</p>
     *
     * @param mItemId Layout Id.
     */
    public void setLayoutItemId(int mItemId) {
        // Takes effect on the next populateItems, through setItems. Spinner fields ignore it.
        layoutItemId = mItemId;
    }

    /**
     * Call this to set the onDeleteAccountListener (callback to handle delete account).
     *
     * @param listener OnDeleteAccountListener.
     */
    public void setListenerDeleteAccount(OnDeleteAccountListener listener) {
        deleteAccountListener = listener;
    }

    /**
     * Call this to set the onChangeAddressListener
     *
     * @param listener OnChangeAddressListener.
     */
    public void setOnChangeAddressListener(OnChangeAddressListener listener) {
        // Static: replaces the listener for every AccountView.
        changeAddressListener = listener;
    }

    /**
     * Call this to set the onChangeDataListener (callback when the value of a field changes)
     *
     * @param listener OnChangeDataListener.
     */
    public void setOnChangeDataListener(OnChangeDataListener listener) {
        dataChangeListener = listener;
    }

    /**
     * Call this to set the onChangePassListener (callback to handle new pass data)
     *
     * @param listener OnChangePassListener.
     */
    public void setOnChangePassListener(OnChangePassListener listener) {
        // Static: replaces the listener for every AccountView.
        changePassListener = listener;
    }

    /**
     * Call this to set the onCloseSessionListener (callback to handle the close session)
     *
     * @param listener OnCloseSessionListener.
     */
    public void setOnCloseSessionListener(OnCloseSessionListener listener) {
        closeSessionListener = listener;
    }
    //Método para ir a la vista de cambios de contraseña.
    public void openChangePassScreen() {
        // Requires activity to be set. readOnlyMode is not checked on this path.
        Intent i = new Intent(activity, ChangePassActivity.class);
        activity.startActivity(i);
    }


    /**
     * Shows or hides the change address button.
     *
     * @param enabled boolean
     * @param arrayTextViews data passed to the change address screen.
     */
    public void setEnableButtonChangeAddress(boolean enabled, ArrayList arrayTextViews) {
        // A null or empty list hides the button and keeps whatever arrayTextViews was stored
        // before.
        if (!enabled || arrayTextViews == null || arrayTextViews.size() == 0) {
            changeAddressButton.setVisibility(View.GONE);
        } else {
            changeAddressButton.setVisibility(View.VISIBLE);
            if (changeAddressBackground != defaultButtonRes){
                changeAddressButton.setBackground(ContextCompat.getDrawable(this.context, changeAddressBackground));
            }
            changeAddressButton.setOnClickListener(this);//AccountView
            this.arrayTextViews = arrayTextViews;
        }
    }

    /**
     *  Call this to set the items
     *  <p>Include an ArrayList with all items</p>
     *
     * @param activity Our activity.
     * @param items AccountField list with all items.
     */
    public void setItems(Activity activity, ArrayList<AccountField> items) {
        this.activity = activity;
        // The activity is stored even when the list is rejected; the current rows stay as they
        // were.
        if (items == null || items.size() <= 0) {
            AppUtils.log("AccountView", "Falta inicializar el array");
            return;
        }
        this.accountItems = items;
        populateItems();
    }

    /**
     * Call this to set a custom snackbar.
     *
     * @param container ViewGroup.
     * @param message String to show.
     */
    public void showSnackbar(ViewGroup container, String message) {
       // Styles every snackbar the same way: black_two background and white text at 14 sp.
       Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();

        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.black_two));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        snackbar.show();
    }

}
