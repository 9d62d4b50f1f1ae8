/*
 * Holds a screen's layout id, its view model and the variable id for it, plus further variables by
 * id. bindVariables sets these on the binding.
 */
package com.symetro.xcomm.ui.base;

import android.util.SparseArray;

/**
 * What a screen binds: its layout, the view model under its variable id, and further variables.
 */
public class DataBindingConfig {
    private final int layout;
    private final int vmVariableId;
    private final Object stateViewModel;
    private final SparseArray<Object> bindingParams = new SparseArray<>();

    public DataBindingConfig(int layout, int vmVariableId, Object stateViewModel) {
        this.layout = layout;
        this.vmVariableId = vmVariableId;
        this.stateViewModel = stateViewModel;
    }

    public int getLayout() {
        return layout;
    }

    public int getVmVariableId() {
        return vmVariableId;
    }

    public Object getStateViewModel() {
        return stateViewModel;
    }

    public SparseArray<Object> getBindingParams() {
        return bindingParams;
    }

    public DataBindingConfig addBindingParam(int variableId, Object object) {
        // The first value given for an id is kept and later ones are dropped, unless the stored
        // value is null. addBindingParam returns this, so calls can be chained.
        if (bindingParams.get(variableId) == null) {
            bindingParams.put(variableId, object);
        }
        return this;
    }
}
