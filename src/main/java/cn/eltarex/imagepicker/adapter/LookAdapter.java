/*
 * Binds a list of image path strings to items in the gallery item layout, loading each image
 * fitted whole into its view with a reduced-size preview first. A click on an item reports its
 * layout position at click time to ItemClickListener. That listener is wired only into holders
 * created after it was set. Holders are inflated with the context of the RecyclerView captured on
 * attach.
 */
package cn.eltarex.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.eltarex.imagepicker.R;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class LookAdapter extends RecyclerView.Adapter<LookAdapter.ViewHolder> {
	public RequestOptions options;
	public ItemClickListener itemClickListener;
	public List<String> items;
	public Context context;
	public RecyclerView recyclerView;

	public LookAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.options = new RequestOptions().fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// Used in onCreateViewHolder as the inflation context, so this must run before any holder
		// is created.
		this.recyclerView = recyclerView;
	}

	@NonNull
	@Override
	public LookAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.kit_photo_gallery_item, parent, false);
		ViewHolder holder = new ViewHolder(itemView);
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getLayoutPosition gives the item's place at click time, so a holder reused
					// for another item reports the new one.
					itemClickListener.onItemClick(holder.getLayoutPosition());
				}
			});
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull LookAdapter.ViewHolder holder, int position) {
		ImageLoader
				.with(context)
				.load(items.get(position))
				.thumbnail(0.1f)
				.apply(options)
				.into(holder.imageView);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		// An empty list gives zero items, so no holder is created or bound.
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			this.imageView = itemView.findViewById(R.id.kit_photoGalleryItem_image);
		}
	}

	public interface ItemClickListener {
		void onItemClick(final int position);
	}
}
