package com.valnovel.notebook;

/**
 * The purpose of this class is to trigger the generation of the DataBinderMapperImpl class. That
 * class is what instantiates all of the bindings. Without the binding there will be runtime
 * exceptions in the user's app.
 */
public class DataBindingTriggerClass {
}
