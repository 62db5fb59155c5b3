/*
 * One page of ordinary articles; last_page stays 0 when the JSON omits it.
 */
package com.bradevio.wanshe.model;

import com.bradevio.model.BaseResource;

import java.util.List;

public class NormalArticles extends BaseResource{
	private static final long serialVersionUID = 1L;
	public int last_page = 0;
	public List<Article> articles;
}
