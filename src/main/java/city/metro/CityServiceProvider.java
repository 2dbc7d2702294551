/*
 * Supplies one object from a CityMetroData owner on each get call, choosing the slot by type. Type
 * 0 returns neighbors as a bound service, type 1 returns stations as a component service, and any
 * other value asks the Application in extras for the layout inflater. Each result passes a null
 * check before it is returned.
 */
package city.metro;

import binding.BoundService;

import component.ComponentService;

import defaults.DefaultData;

import inject.InstanceProvider;

import android.app.Application;
import android.view.LayoutInflater;

public final class CityServiceProvider implements InstanceProvider
{
    public final CityMetroData owner;
    public final int type;
    
    public CityServiceProvider(final CityMetroData owner, final int type) {
        this.type = type;
        this.owner = owner;
    }
    
    @Override
    public final Object get() {
        final int type = this.type;
        final CityMetroData owner = this.owner;
        switch (type) {
            default: {
                // Every type other than 0 and 1 reaches this branch, since default matches
                // whenever no case label does.
                final LayoutInflater systemService = (LayoutInflater)((Application)owner.extras).getSystemService("layout_inflater");
                DefaultData.checkNotNull(systemService);
                return systemService;
            }
            case 1: {
                final ComponentService component = (ComponentService)owner.stations;
                DefaultData.checkNotNull(component);
                return component;
            }
            case 0: {
                final BoundService bound = (BoundService)owner.neighbors;
                DefaultData.checkNotNull(bound);
                return bound;
            }
        }
    }
}
