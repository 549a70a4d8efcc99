package unnamed;

import java.lang.reflect.Array;

public class GrowableArray<T>{
	 
	//*** Fields ***
	   
	public int size = 0;
	private int capacity=1;

	public T[] items;

	//*** Methods ***

	
	public GrowableArray(Class<T> clazz)
	{
		capacity = 1;
		items = (T[]) Array.newInstance(clazz, capacity);
	}
	
	/**
	 * Empties the array by resetting its size; the backing storage is kept.
	 */
    public void clear()
    {
		size=0;
		
    }

    /**
     * Adds an item to the array.
     */
    public void add(T item)
    {
    	size++;
    	
		// Size is bumped first, so growth happens once size reaches capacity. The first add turns
		// capacity 1 into 101, and the add that reaches size 101 turns it into 201.
		if(capacity<=size)
		{
			capacity+=100;
			items=growArray(items, capacity);
		}
    
			items[size-1]=item;
    }

    //*** Private Helpers ***

    /**
     * Copies an array into a new array of the desired size.
     */
    private static <T> T[] growArray(T[] oldArray, int desiredSize)
    {
        T[] newArray = (T[]) Array
            .newInstance(
                oldArray.getClass().getComponentType(),
                desiredSize);

        System.arraycopy(
            oldArray, 0,
            newArray, 0,
            oldArray.length);

        return newArray;
    }
}
