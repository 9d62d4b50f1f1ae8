/*
 * Maps this module's layout resources to their generated binding classes for the data binding
 * runtime. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a local number from 1 to 21.
 * getDataBinder switches on that number, checks the root view's tag and constructs the matching
 * binding. getLayoutId and convertBrIdToString answer the reverse questions from two lazily built
 * tables: tag string to layout id, and variable id to variable name. Adding a layout needs a
 * constant, a lookup entry, a switch case and a tag entry, all kept in step.
 */
package com.symetro.xcomm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.symetro.xcomm.databinding.ActivityMainBindingImpl;
import com.symetro.xcomm.databinding.FragmentConnectBindingImpl;
import com.symetro.xcomm.databinding.FragmentFindMeBindingImpl;
import com.symetro.xcomm.databinding.FragmentHomeBindingImpl;
import com.symetro.xcomm.databinding.FragmentInformationBindingImpl;
import com.symetro.xcomm.databinding.FragmentLoginBindingImpl;
import com.symetro.xcomm.databinding.FragmentLogoutBindingImpl;
import com.symetro.xcomm.databinding.FragmentManualBindingImpl;
import com.symetro.xcomm.databinding.FragmentNfcBindingImpl;
import com.symetro.xcomm.databinding.FragmentProfilesBindingImpl;
import com.symetro.xcomm.databinding.FragmentScanCodeBindingImpl;
import com.symetro.xcomm.databinding.FragmentSettingsBindingImpl;
import com.symetro.xcomm.databinding.ItemProfileBindingImpl;
import com.symetro.xcomm.databinding.LayoutBleDeviceListBindingImpl;
import com.symetro.xcomm.databinding.LayoutConfigCloseConnectBindingImpl;
import com.symetro.xcomm.databinding.LayoutConfigFunctionListDialogBindingImpl;
import com.symetro.xcomm.databinding.LayoutConfigToggleModeBindingImpl;
import com.symetro.xcomm.databinding.LayoutDeleteProfileBindingImpl;
import com.symetro.xcomm.databinding.LayoutDiscreetModeDialogBindingImpl;
import com.symetro.xcomm.databinding.LayoutNeedPermissionBindingImpl;
import com.symetro.xcomm.databinding.LayoutRenameProfileBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
     * must stay free to mean the layout is not handled here; each of the 21 values is distinct so
     * the switch can tell them apart.
     */
    private static final int LAYOUT_ACTIVITYMAIN = 1;

    private static final int LAYOUT_FRAGMENTCONNECT = 2;

    private static final int LAYOUT_FRAGMENTFINDME = 3;

    private static final int LAYOUT_FRAGMENTHOME = 4;

    private static final int LAYOUT_FRAGMENTINFORMATION = 5;

    private static final int LAYOUT_FRAGMENTLOGIN = 6;

    private static final int LAYOUT_FRAGMENTLOGOUT = 7;

    private static final int LAYOUT_FRAGMENTMANUAL = 8;

    private static final int LAYOUT_FRAGMENTNFC = 9;

    private static final int LAYOUT_FRAGMENTPROFILES = 10;

    private static final int LAYOUT_FRAGMENTSCANCODE = 11;

    private static final int LAYOUT_FRAGMENTSETTINGS = 12;

    private static final int LAYOUT_ITEMPROFILE = 13;

    private static final int LAYOUT_LAYOUTBLEDEVICELIST = 14;

    private static final int LAYOUT_LAYOUTCONFIGCLOSECONNECT = 15;

    private static final int LAYOUT_LAYOUTCONFIGFUNCTIONLISTDIALOG = 16;

    private static final int LAYOUT_LAYOUTCONFIGTOGGLEMODE = 17;

    private static final int LAYOUT_LAYOUTDELETEPROFILE = 18;

    private static final int LAYOUT_LAYOUTDISCREETMODEDIALOG = 19;

    private static final int LAYOUT_LAYOUTNEEDPERMISSION = 20;

    private static final int LAYOUT_LAYOUTRENAMEPROFILE = 21;

    /**
     * Keyed by R.layout id and valued by the local numbers above; sized for the 21 entries the
     * static block puts in.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

    static {
        // Runs once when the class is initialized, so the table is full before any getDataBinder
        // call; an R.layout id left out here makes getDataBinder return null for that layout.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_connect, LAYOUT_FRAGMENTCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_find_me, LAYOUT_FRAGMENTFINDME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_information, LAYOUT_FRAGMENTINFORMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_logout, LAYOUT_FRAGMENTLOGOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_manual, LAYOUT_FRAGMENTMANUAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_nfc, LAYOUT_FRAGMENTNFC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_profiles, LAYOUT_FRAGMENTPROFILES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_scan_code, LAYOUT_FRAGMENTSCANCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.item_profile, LAYOUT_ITEMPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_ble_device_list, LAYOUT_LAYOUTBLEDEVICELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_config_close_connect, LAYOUT_LAYOUTCONFIGCLOSECONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_config_function_list_dialog, LAYOUT_LAYOUTCONFIGFUNCTIONLISTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_config_toggle_mode, LAYOUT_LAYOUTCONFIGTOGGLEMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_delete_profile, LAYOUT_LAYOUTDELETEPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_discreet_mode_dialog, LAYOUT_LAYOUTDISCREETMODEDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_need_permission, LAYOUT_LAYOUTNEEDPERMISSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.symetro.xcomm.R.layout.layout_rename_profile, LAYOUT_LAYOUTRENAMEPROFILE);
    }

    /**
     * Builds the binding for a single-root layout: unknown layout ids yield null, and known ones
     * require the root view's tag to equal the exact string listed for that layout. For example, a
     * view from fragment_home tagged "layout/fragment_home_0" gets a FragmentHomeBindingImpl,
     * while any other non-null tag throws IllegalArgumentException naming the layout and the tag
     * received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Absent keys come back as 0, which the next test treats as not handled here.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of other layouts are never
            // required to carry one.
            final Object tag = view.getTag();
            // A missing tag is reported with a plain RuntimeException, separate from the
            // IllegalArgumentException thrown for a tag that is present but wrong.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every local number from 1 to 21 has a case and each case either returns or throws,
            // so the final return is reached only when the layout id was not in the lookup.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYMAIN: {
                    // Calling equals on the literal means a tag that is not a String simply fails
                    // the match and falls through to the throw.
                    if("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONNECT: {
                    if("layout/fragment_connect_0".equals(tag)) {
                        return new FragmentConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_connect is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFINDME: {
                    if("layout/fragment_find_me_0".equals(tag)) {
                        return new FragmentFindMeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_find_me is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTINFORMATION: {
                    if("layout/fragment_information_0".equals(tag)) {
                        return new FragmentInformationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_information is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOGIN: {
                    if("layout/fragment_login_0".equals(tag)) {
                        return new FragmentLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOGOUT: {
                    if("layout/fragment_logout_0".equals(tag)) {
                        return new FragmentLogoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_logout is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMANUAL: {
                    if("layout/fragment_manual_0".equals(tag)) {
                        return new FragmentManualBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_manual is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNFC: {
                    if("layout/fragment_nfc_0".equals(tag)) {
                        return new FragmentNfcBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_nfc is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROFILES: {
                    if("layout/fragment_profiles_0".equals(tag)) {
                        return new FragmentProfilesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profiles is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSCANCODE: {
                    if("layout/fragment_scan_code_0".equals(tag)) {
                        return new FragmentScanCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_scan_code is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSETTINGS: {
                    if("layout/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMPROFILE: {
                    if("layout/item_profile_0".equals(tag)) {
                        return new ItemProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTBLEDEVICELIST: {
                    if("layout/layout_ble_device_list_0".equals(tag)) {
                        return new LayoutBleDeviceListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_ble_device_list is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONFIGCLOSECONNECT: {
                    if("layout/layout_config_close_connect_0".equals(tag)) {
                        return new LayoutConfigCloseConnectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_config_close_connect is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONFIGFUNCTIONLISTDIALOG: {
                    if("layout/layout_config_function_list_dialog_0".equals(tag)) {
                        return new LayoutConfigFunctionListDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_config_function_list_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTCONFIGTOGGLEMODE: {
                    if("layout/layout_config_toggle_mode_0".equals(tag)) {
                        return new LayoutConfigToggleModeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_config_toggle_mode is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTDELETEPROFILE: {
                    if("layout/layout_delete_profile_0".equals(tag)) {
                        return new LayoutDeleteProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_delete_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTDISCREETMODEDIALOG: {
                    if("layout/layout_discreet_mode_dialog_0".equals(tag)) {
                        return new LayoutDiscreetModeDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_discreet_mode_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTNEEDPERMISSION: {
                    if("layout/layout_need_permission_0".equals(tag)) {
                        return new LayoutNeedPermissionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_need_permission is invalid. Received: " + tag);
                }
                // Last local number, 21; a new layout would take 22 and need its own case here.
                case  LAYOUT_LAYOUTRENAMEPROFILE: {
                    if("layout/layout_rename_profile_0".equals(tag)) {
                        return new LayoutRenameProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_rename_profile is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP; no exception is
        // thrown for them.
        return null;
    }

    /**
     * Multi-root variant: a null or empty array gives null at once, and for a known layout the
     * first view's tag must be non-null or a RuntimeException is thrown. No layout here gets a
     * multi-root binding, so every path that does not throw returns null, whether the layout is
     * known or not.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is checked; later elements of the array are not read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse of the tag check: maps a tag string to its R.layout id, returning 0 for a null or
     * unlisted tag. For example, "layout/fragment_home_0" gives R.layout.fragment_home, while
     * "layout/fragment_home_1" gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // A lookup of null would also end in 0, but returning here avoids initializing
        // InnerLayoutIdLookup just to answer a null tag.
        if (tag == null) {
            return 0;
        }
        // First access to sKeys initializes InnerLayoutIdLookup, filling its 21 entries.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key is mapped to 0 instead of unboxing null, which would throw
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the variable name for a data binding id, so 2 gives "view"; SparseArray.get returns
     * null for an id outside 0 to 3, and that null is passed back unchanged.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Builds a new list on each call, holding one new mapper from the data binding base adapters
     * library; the list is sized 1 to match.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Names for the data binding variable ids; the keys must match the BR constants 0 to 3 for
     * convertBrIdToString to give the right name.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "profile");
            sKeys.put(2, "view");
            sKeys.put(3, "vm");
        }
    }

    /**
     * Tag string to R.layout id for getLayoutId; each key is the same literal getDataBinder
     * compares against, so a tag accepted there is also found here.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Initial capacity 21 rounds up to a table of 32 with a resize threshold of 24 at the
         * default load factor, so the 21 puts below fit without rehashing.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

        static {
            // Each put pairs a tag literal with the layout it names; a typo here breaks only
            // getLayoutId, because getDataBinder compares against its own literals.
            sKeys.put("layout/activity_main_0", com.symetro.xcomm.R.layout.activity_main);
            sKeys.put("layout/fragment_connect_0", com.symetro.xcomm.R.layout.fragment_connect);
            sKeys.put("layout/fragment_find_me_0", com.symetro.xcomm.R.layout.fragment_find_me);
            sKeys.put("layout/fragment_home_0", com.symetro.xcomm.R.layout.fragment_home);
            sKeys.put("layout/fragment_information_0", com.symetro.xcomm.R.layout.fragment_information);
            sKeys.put("layout/fragment_login_0", com.symetro.xcomm.R.layout.fragment_login);
            sKeys.put("layout/fragment_logout_0", com.symetro.xcomm.R.layout.fragment_logout);
            sKeys.put("layout/fragment_manual_0", com.symetro.xcomm.R.layout.fragment_manual);
            sKeys.put("layout/fragment_nfc_0", com.symetro.xcomm.R.layout.fragment_nfc);
            sKeys.put("layout/fragment_profiles_0", com.symetro.xcomm.R.layout.fragment_profiles);
            sKeys.put("layout/fragment_scan_code_0", com.symetro.xcomm.R.layout.fragment_scan_code);
            sKeys.put("layout/fragment_settings_0", com.symetro.xcomm.R.layout.fragment_settings);
            sKeys.put("layout/item_profile_0", com.symetro.xcomm.R.layout.item_profile);
            sKeys.put("layout/layout_ble_device_list_0", com.symetro.xcomm.R.layout.layout_ble_device_list);
            sKeys.put("layout/layout_config_close_connect_0", com.symetro.xcomm.R.layout.layout_config_close_connect);
            sKeys.put("layout/layout_config_function_list_dialog_0", com.symetro.xcomm.R.layout.layout_config_function_list_dialog);
            sKeys.put("layout/layout_config_toggle_mode_0", com.symetro.xcomm.R.layout.layout_config_toggle_mode);
            sKeys.put("layout/layout_delete_profile_0", com.symetro.xcomm.R.layout.layout_delete_profile);
            sKeys.put("layout/layout_discreet_mode_dialog_0", com.symetro.xcomm.R.layout.layout_discreet_mode_dialog);
            sKeys.put("layout/layout_need_permission_0", com.symetro.xcomm.R.layout.layout_need_permission);
            // Last entry, paired with the LAYOUT_LAYOUTRENAMEPROFILE case in getDataBinder.
            sKeys.put("layout/layout_rename_profile_0", com.symetro.xcomm.R.layout.layout_rename_profile);
        }
    }
}
