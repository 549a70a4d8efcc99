/*
 * Objects carrying a boolean flag, with one static registry shared by all of them; resetFlags
 * clears the flag on each registered item, and clear empties the registry.
 */
package unnamed;

public class Flaggable
{
    public static final FlaggableRegistry registry = new FlaggableRegistry();
    private boolean flagged;
    
    public static class FlaggableRegistry
    {
        private GrowableArray<Flaggable> items = new GrowableArray<Flaggable>( Flaggable.class );
        
        public void resetFlags()
        {
            for ( int i=0; i<items.size; i++ )
                items.items[i].flagged = false;
        }
        
        public void clear()
        {
            items.clear();
        }
    }
}
