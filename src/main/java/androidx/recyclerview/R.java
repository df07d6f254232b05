package androidx.recyclerview;

public final class R {
	private R() {}
	
	public static final class attr {
		private attr() {}
		
		public static final int fastScrollEnabled = 2130903186;
		public static final int fastScrollHorizontalThumbDrawable = 2130903187;
		public static final int fastScrollHorizontalTrackDrawable = 2130903188;
		public static final int fastScrollVerticalThumbDrawable = 2130903189;
		public static final int fastScrollVerticalTrackDrawable = 2130903190;
		public static final int layoutManager = 2130903226;
		public static final int recyclerViewStyle = 2130903275;
		public static final int reverseLayout = 2130903276;
		public static final int spanCount = 2130903290;
		public static final int stackFromEnd = 2130903296;
	}
	
	public static final class dimen {
		private dimen() {}
		
		public static final int fastscroll_default_thickness = 2131099753;
			public static final int fastscroll_margin = 2131099754;
			public static final int fastscroll_minimum_range = 2131099755;
			public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099764;
			public static final int item_touch_helper_swipe_escape_max_velocity = 2131099765;
			public static final int item_touch_helper_swipe_escape_velocity = 2131099766;
	}
	
	public static final class id {
		private id() {}
		
		public static final int item_touch_helper_previous_elevation = 2131230844;
	}
	
	public static final class styleable {
		private styleable() {}
		
		/**
		 * Attributes that can be used with a RecyclerView.
		 */
		public static final int[] RecyclerView = {
				16842948, 16842987, 16842993, 2130903186,
				2130903187, 2130903188, 2130903189, 2130903190,
				2130903226, 2130903276, 2130903290, 2130903296
		};
		
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#orientation}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_android_orientation = 0;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#clipToPadding}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_android_clipToPadding = 1;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_android_descendantFocusability = 2;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#fastScrollEnabled}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_fastScrollEnabled = 3;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#fastScrollHorizontalThumbDrawable}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#fastScrollHorizontalTrackDrawable}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#fastScrollVerticalThumbDrawable}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#fastScrollVerticalTrackDrawable}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#layoutManager}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_layoutManager = 8;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#reverseLayout}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_reverseLayout = 9;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#spanCount}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_spanCount = 10;
		/**
		 * <p>This symbol is the offset where the {@link R.attr#stackFromEnd}
		 * attribute's value can be found in the {@link #RecyclerView} array.
		 */
		public static final int RecyclerView_stackFromEnd = 11;
	}
}
