/*
 * Binds a list of image entries to a grid of album cells, each loading its image from the entry's
 * path and showing a check icon that reflects PhotoUtil's selection state for that path. A cell
 * sends two separate callbacks: a whole-cell click through ItemClickListener, and a tap on the
 * status icon through OnItemStatusClickListener with that icon's view id. Holders are inflated
 * with the attached RecyclerView's context, so the adapter must be attached before any holder is
 * created.
 */
package cn.eltarex.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.eltarex.imagepicker.PhotoUtil;
import cn.eltarex.imagepicker.R;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.Directory;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
	public RequestOptions options;
	public ItemClickListener itemClickListener;
	public OnItemStatusClickListener childClickListener;
	public List<Directory.ImageEntry> items;
	public Context context;
	public RecyclerView recyclerView;

	public AlbumAdapter(Context context, List<Directory.ImageEntry> items, OnItemStatusClickListener childClickListener) {
		this.context = context;
		this.items = items;
		this.childClickListener = childClickListener;
		// The image is center-cropped to the cell and the memory cache is skipped, so every bind
		// loads again through the disk cache; AUTOMATIC leaves the disk caching choice to the
		// library.
		this.options = new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@NonNull
	@Override
	public AlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.kit_album_item, parent, false);
		ViewHolder holder = new ViewHolder(itemView);
		// The listener is read only here, so it must be set through setItemClickListener before
		// holders are created; holders made earlier never get a cell click handler.
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.onItemClick(holder.getLayoutPosition());
				}
			});
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull AlbumAdapter.ViewHolder holder, int position) {
		Directory.ImageEntry entry = items.get(position);
		// The icon is recomputed on each bind, so a selection change shows only once the item is
		// bound again.
		holder.statusView.setImageResource(PhotoUtil.isSelected(entry.getPath()) ? R.drawable.kit_check_green : R.drawable.kit_uncheck_green);
		holder.statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (childClickListener != null) {
					// This reports the position passed to this bind rather than the holder's
					// current one; because the click handler is replaced on every bind, a recycled
					// cell reports its new item.
					childClickListener.onChildClick(position, R.id.kit_albumItem_status);
				}
			}
		});
		ImageLoader.with(context)
				.load(items.get(position).getPath())
				.thumbnail(0.1f)
				.apply(options)
				.into(holder.imageView);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView statusView;
		public ImageView imageView;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			this.statusView = itemView.findViewById(R.id.kit_albumItem_status);
			this.imageView = itemView.findViewById(R.id.kit_albumItem_image);
		}
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	public interface OnItemStatusClickListener {
		void onChildClick(int position, int viewId);
	}
}
