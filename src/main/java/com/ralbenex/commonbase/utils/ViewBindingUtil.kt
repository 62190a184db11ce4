/*
 * Finds the binding class by walking the owner's generic superclasses, then calls its static
 * inflate by reflection. The activity form needs inflate(LayoutInflater), and the fragment form
 * needs inflate(LayoutInflater, ViewGroup, boolean).
 */
package com.ralbenex.commonbase.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Creates the ViewBinding named by the owner's generic type argument (e.g. BaseVBActivity<XxxBinding>)
 * through the binding's static inflate methods.
 */
object ViewBindingUtil {

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <VB : ViewBinding> inflateForActivity(owner: Any, inflater: LayoutInflater): VB {
        // invoke gets a null receiver because inflate is static; a missing method throws
        // NoSuchMethodException.
        return bindingClass(owner)
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, inflater) as VB
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <VB : ViewBinding> inflateForFragment(
        owner: Any,
        inflater: LayoutInflater,
        container: ViewGroup?,
        attach: Boolean,
    ): VB {
        // javaPrimitiveType matches the primitive boolean parameter; the boxed Boolean class would
        // not be found.
        return bindingClass(owner)
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, attach) as VB
    }

    /**
     * The first ViewBinding type argument found walking up from the owner's class.
     */
    private fun bindingClass(owner: Any): Class<*> {
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                superType.actualTypeArguments.forEach {
                    // Type variables are not Class objects and are skipped. So class Main :
                    // Base<ActivityMainBinding>() is found on the first step, while an argument
                    // like VB in Base<VB> passes the search upward.
                    if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) return it
                }
            }
            type = type.superclass
        }
        throw IllegalArgumentException("No ViewBinding type argument on " + owner.javaClass.name)
    }
}
