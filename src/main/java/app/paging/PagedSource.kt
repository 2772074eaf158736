package app.paging

import tn.h_2

interface PagedSource<T> {
    val count: Int
    val pages: h_2<T>
}
