/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): its data-binding mapper.
 * None of the layouts this app binds come from that library, so, like the base adapters' mapper, it
 * maps none.
 */
package cn.luhaoming.libraries;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
