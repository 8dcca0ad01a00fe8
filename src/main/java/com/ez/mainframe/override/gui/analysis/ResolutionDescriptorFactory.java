/*
 * Adapter factory that turns a ManageResolutionsAnalysis into its action descriptor, creating a
 * new ResolutionDescriptor on each request.
 */
package com.ez.mainframe.override.gui.analysis;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Analysis descriptor factory.
 */
public class ResolutionDescriptorFactory implements IAdapterFactory {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n© Copyright Acme Systems Ltd. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n\n";

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
   */
  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType) {

    if (adapterType == IActionDescriptor.class) {
      // The cast requires the adapted object to be a ManageResolutionsAnalysis; any other type
      // throws ClassCastException.
      return new ResolutionDescriptor((ManageResolutionsAnalysis) adaptableObject);
    }

    // Any adapter type other than IActionDescriptor gets null, matching the single type that
    // getAdapterList declares.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
   */
  @Override
  public Class[] getAdapterList() {
    return new Class[] {IActionDescriptor.class};
  }
}
