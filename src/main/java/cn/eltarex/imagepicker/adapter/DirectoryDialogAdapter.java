/*
 * Fills a list of image directories for a selection dialog. Each row shows the directory's name,
 * its image count, a check icon when the directory is marked checked, and its first image as a
 * cover. Row clicks go to ItemClickListener with the row's layout position at click time. Holders
 * take their context from the RecyclerView recorded on attach, so attachment must happen before
 * inflation.
 */
package cn.eltarex.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.eltarex.imagepicker.R;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.Directory;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

public class DirectoryDialogAdapter extends RecyclerView.Adapter<DirectoryDialogAdapter.ViewHolder> {
	public RequestOptions options;
	public ItemClickListener itemClickListener;
	public List<Directory> directories;
	public Context context;
	public RecyclerView recyclerView;

	public DirectoryDialogAdapter(Context context, List<Directory> directories) {
		this.context = context;
		this.directories = directories;
		// Covers are center-cropped and the memory cache is skipped, so each bind loads again
		// through the disk cache.
		this.options = new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@NonNull
	@Override
	public DirectoryDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.kit_album_dialog_item, parent, false);
		ViewHolder holder = new ViewHolder(itemView);
		// The listener is read once per holder, when the holder is created; a listener set after
		// holders exist never reaches them.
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
	public void onBindViewHolder(@NonNull DirectoryDialogAdapter.ViewHolder holder, int position) {
		Directory entry = directories.get(position);
		holder.nameView.setText(entry.getName());
		// The image count is formatted into the kit_zhang string. For example, a directory of 12
		// entries passes 12 as the format argument.
		holder.sizeView.setText(String.format(context.getString(R.string.kit_zhang), entry.getImages().size()));
		// GONE rather than INVISIBLE, so the icon takes no layout space when the directory is not
		// checked.
		holder.statusView.setVisibility(entry.isChecked() ? View.VISIBLE : View.GONE);
		// A directory without images falls back to the error image
		try {
			((RequestBuilder) ImageLoader
					.with(context)
					.load(entry.getImages().get(0).getPath())
					.centerInside())
					.thumbnail(0.1f)
					.apply(options)
					.into(holder.iconView);
		} catch (Exception e) {
			// Any Exception thrown while building or starting the load lands here, not only the
			// out-of-range index from an empty image list.
			holder.iconView.setImageResource(R.drawable.kit_error_image);
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return directories.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView sizeView;
		public ImageView statusView;
		public ImageView iconView;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			this.nameView = itemView.findViewById(R.id.kit_albumDialogItem_name);
			this.sizeView = itemView.findViewById(R.id.kit_albumDialogItem_size);
			this.statusView = itemView.findViewById(R.id.kit_albumDialogItem_status);
			this.iconView = itemView.findViewById(R.id.kit_albumDialogItem_icon);
		}
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
