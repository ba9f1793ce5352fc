/*
 * Response whose JSON data array Gson turns into the list of MovieItem entries.
 */
package com.syvafen.yshpb.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.yshpb.logic.model.MovieItem;

import java.util.ArrayList;

public class MovieListResp extends CommonResp {

	private static final long serialVersionUID = -4583122274535434941L;

	/**
	 * Initialized empty, so an absent data key yields an empty list rather than null.
	 */
	@SerializedName("data")
	private ArrayList<MovieItem> movieItems = new ArrayList<MovieItem>();

	public ArrayList<MovieItem> getMovieItems() {
		return movieItems;
	}

	public void setMovieItems(ArrayList<MovieItem> movieItems) {
		this.movieItems = movieItems;
	}
}
